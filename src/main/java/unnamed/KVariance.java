package unnamed;

/**
 * The variance of a type projection (role: kotlin-stdlib's kotlin.reflect.KVariance, same constants
 * in the same order). Declaration order fixes the ordinal() values: INVARIANT 0, IN 1, OUT 2.
 */
public enum KVariance {
    INVARIANT,
    IN,
    OUT
}
