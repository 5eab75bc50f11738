package unnamed;

/**
 * A named flag with a default. value() reads the raw value from the source and parses it; an unset
 * or unparsable value gives the default.
 */
public abstract class ConfigFlag {
    public final ConfigFlagSource source;
    public final String flagName;
    public final Object defaultValue;

    public ConfigFlag(ConfigFlagSource source, String flagName, Object defaultValue) {
        this.source = source;
        this.flagName = flagName;
        this.defaultValue = defaultValue;
    }

    public final String getFlagName() {
        return flagName;
    }

    public abstract Object parseValue(Object raw);

    public final Object value() {
        Object raw = source.getRaw(flagName);
        if (raw == null) {
            return defaultValue;
        }
        Object parsed = parseValue(raw);
        return parsed != null ? parsed : defaultValue;
    }
}
