package unnamed;

/**
 * Declaration order fixes the ordinal() values: INVARIANT 0, IN 1, OUT 2.
 */
public enum Variance2 {
    INVARIANT,
    IN,
    OUT
}
