package unnamed;

/**
 * The options a WrapperBase is built with.
 */
public interface WrapperOptions {
}
