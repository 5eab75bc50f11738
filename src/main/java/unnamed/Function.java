package unnamed;

/**
 * A function of the tag script runtime, called with the scope and its arguments.
 */
public abstract class Function {
    public abstract Value call(Scope scope, Value... args);
}
