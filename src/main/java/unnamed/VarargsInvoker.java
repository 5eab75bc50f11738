package unnamed;

public final class VarargsInvoker extends LambdaBase implements NullaryFunction {
    public final Object[] values;

    /**
     * The array is stored as given and converted only when invoke runs.
     */
    public VarargsInvoker(Object[] values) {
        super(0);
        this.values = values;
    }

    @Override
    public final Object invoke() {
        return Conversions.fromArray(this.values);
    }
}
