package unnamed;

/**
 * A number of the tag script runtime.
 */
public final class NumberValue extends Value {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Conversions.toStr(this);
    }
}
