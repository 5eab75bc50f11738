package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Raw flag values set at run time, by flag name (a ConfigFlagSource).
 */
public final class ConfigRegistry implements ConfigFlagSource {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public void put(String flagName, Object raw) {
        values.put(flagName, raw);
    }

    @Override
    public Object getRaw(String flagName) {
        return values.get(flagName);
    }
}
