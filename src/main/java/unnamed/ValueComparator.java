package unnamed;

import java.util.Comparator;

/**
 * Orders values by a script comparator function; holes and undefined values go last, as in a
 * script sort.
 */
public final class ValueComparator implements Comparator<Value> {
    public final FunctionValue comparator;
    public final Scope scope;

    public ValueComparator(FunctionValue comparator, Scope scope) {
        this.comparator = comparator;
        this.scope = scope;
    }

    @Override
    public int compare(Value first, Value second) {
        boolean firstLast = first == null || first == SpecialValue.UNDEFINED;
        boolean secondLast = second == null || second == SpecialValue.UNDEFINED;
        if (firstLast || secondLast) {
            return firstLast == secondLast ? 0 : (firstLast ? 1 : -1);
        }
        double result = Conversions.toNumber(comparator.function.call(scope, first, second));
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }
}
