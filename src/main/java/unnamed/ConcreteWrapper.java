/*
 * Concrete WrapperBase that passes its source and options straight to the base constructor.
 */
package unnamed;

public final class ConcreteWrapper extends WrapperBase {
    public ConcreteWrapper(WrapperSource c, WrapperOptions n) {
        super(c, n);
    }
}
