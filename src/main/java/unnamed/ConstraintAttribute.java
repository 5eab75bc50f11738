package unnamed;

/**
 * A custom attribute of a constraint set: its name and value type (role: ConstraintAttribute of
 * constraintlayout 2.x; constraintlayout 1.1.3 has none).
 */
public final class ConstraintAttribute {
    /** The value type of an attribute. */
    public enum AttributeType {
        INT_TYPE, FLOAT_TYPE, COLOR_TYPE, COLOR_DRAWABLE_TYPE, STRING_TYPE, BOOLEAN_TYPE, DIMENSION_TYPE
    }

    public final String name;
    public final AttributeType type;

    public ConstraintAttribute(String name, AttributeType type) {
        this.name = name;
        this.type = type;
    }
}
