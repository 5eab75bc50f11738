package unnamed;

/**
 * The function types of the transform chains.
 */
public final class Transforms {

    private Transforms() {
    }

    /**
     * Transforms one value into another.
     */
    public interface Function {
        Object apply(Object value);
    }

    /**
     * One step of a transform chain: maps the value it is given.
     */
    public interface Step {
        Object apply(Object value);
    }
}
