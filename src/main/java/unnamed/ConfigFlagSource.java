package unnamed;

/**
 * Where a ConfigFlag reads its raw value from, by flag name; null when the flag is not set.
 */
public interface ConfigFlagSource {
    Object getRaw(String flagName);
}
