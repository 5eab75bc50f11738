/*
 * Names three bound kinds: for subtyping, for incorporation, and from an expression.
 */
package unnamed;

public enum BoundKind {
  FOR_SUBTYPING,

  FOR_INCORPORATION,

  FROM_EXPRESSION
}
