/*
 * Lists three priority levels, whose ordinals follow the declaration order shown.
 */
package unnamed;

public enum Priority {
  DEFAULT,

  VERY_LOW,

  HIGHEST
}
