package unnamed;

/**
 * Type tests of the tag script runtime.
 */
public final class ValueTypes {
    private ValueTypes() {
    }

    /** Undefined, null, or a falsy plain value (false, 0, NaN, the empty string). */
    public static boolean isNullish(Value value) {
        if (value == SpecialValue.UNDEFINED || value == SpecialValue.NULL) {
            return true;
        }
        if (value instanceof StringValue || value instanceof NumberValue || value instanceof BooleanValue) {
            return !Conversions.toBoolean(value);
        }
        return false;
    }

    /** An internal special value (break, continue), which may not appear as an operand. */
    public static boolean isSpecialType(Value value) {
        return value instanceof SpecialValue && value != SpecialValue.UNDEFINED && value != SpecialValue.NULL;
    }
}
