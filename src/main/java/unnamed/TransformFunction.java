package unnamed;

/**
 * Maps one value to another.
 */
public interface TransformFunction {
    Object apply(Object value);
}
