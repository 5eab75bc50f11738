package unnamed;

/**
 * The wrapped source of a WrapperBase.
 */
public interface WrapperSource {
}
