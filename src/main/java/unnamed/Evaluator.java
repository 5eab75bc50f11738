package unnamed;

import java.util.List;

/**
 * Evaluates statements of the tag script runtime. A statement is an array whose first element names
 * a function bound in the scope; its other elements are evaluated and passed as arguments. Any other
 * value evaluates to itself (a list of statements, whose first element is not a name, included).
 */
public final class Evaluator {
    private Evaluator() {
    }

    public static Value resolve(Scope scope, Value value) {
        if (!(value instanceof ArrayValue)) {
            return value;
        }
        List<Value> elements = ((ArrayValue) value).elements;
        if (elements.isEmpty() || !(elements.get(0) instanceof StringValue)) {
            return value;
        }
        String name = ((StringValue) elements.get(0)).value;
        Value target = scope.get(name);
        if (!(target instanceof FunctionValue)) {
            throw new IllegalArgumentException("Unknown function: " + name);
        }
        Value[] args = new Value[elements.size() - 1];
        for (int i = 1; i < elements.size(); i++) {
            Value arg = elements.get(i);
            args[i - 1] = arg == null ? SpecialValue.UNDEFINED : resolve(scope, arg);
        }
        return ((FunctionValue) target).function.call(scope, args);
    }

    /** Runs the statements in order; the first abrupt completion ends the list and is returned. */
    public static SpecialValue evaluateList(Scope scope, List<Value> statements) {
        for (Value statement : statements) {
            Value result = resolve(scope, statement);
            if (result instanceof SpecialValue && ((SpecialValue) result).isAbrupt) {
                return (SpecialValue) result;
            }
        }
        return SpecialValue.UNDEFINED;
    }
}
