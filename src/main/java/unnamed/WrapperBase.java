package unnamed;

/**
 * Holds a source and the options it is wrapped with.
 */
public abstract class WrapperBase {
    public final WrapperSource source;
    public final WrapperOptions options;

    public WrapperBase(WrapperSource source, WrapperOptions options) {
        this.source = source;
        this.options = options;
    }
}
