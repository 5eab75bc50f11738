package unnamed;

/**
 * The shared registry the measurement flags read from.
 */
public final class ConfigFlags {
    public static final ConfigRegistry REGISTRY = new ConfigRegistry();

    private ConfigFlags() {
    }
}
