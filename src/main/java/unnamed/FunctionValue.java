package unnamed;

/**
 * A function as a value of the tag script runtime.
 */
public final class FunctionValue extends Value {
    public final Function function;

    public FunctionValue(Function function) {
        this.function = function;
    }
}
