package unnamed;

/**
 * The comparator of a sort without one: compares the string forms.
 */
public final class DefaultSortFunction extends Function {
    @Override
    public Value call(Scope scope, Value... args) {
        int order = Conversions.toStr(args[0]).compareTo(Conversions.toStr(args[1]));
        return new NumberValue(Integer.signum(order));
    }
}
