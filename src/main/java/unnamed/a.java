package unnamed;

/**
 * A custom attribute of a constraint set: its name and value type (role: ConstraintAttribute of
 * constraintlayout 2.x, under its shrunk name; constraintlayout 1.1.3 has none).
 */
public final class a {
    /** The value type of an attribute. */
    public enum b {
        INT_TYPE, FLOAT_TYPE, COLOR_TYPE, COLOR_DRAWABLE_TYPE, STRING_TYPE, BOOLEAN_TYPE, DIMENSION_TYPE
    }

    public final String name;
    public final b b_3;

    public a(String name, b type) {
        this.name = name;
        this.b_3 = type;
    }
}
