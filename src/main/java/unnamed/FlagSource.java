package unnamed;

/**
 * Supplies the shared measurement flag whose current value the suppliers hand out.
 */
public final class FlagSource {
    public static final FlagSource DEFAULT = new FlagSource(new DoubleFlag(ConfigFlags.REGISTRY, -3.0));

    private final ConfigFlag flag;

    public FlagSource(ConfigFlag flag) {
        this.flag = flag;
    }

    public ConfigFlag get() {
        return flag;
    }
}
