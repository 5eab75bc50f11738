package unnamed;

/**
 * The runtime's special values: undefined and null, and the abrupt completions break and continue
 * that end a statement list early.
 */
public final class SpecialValue extends Value {
    public static final SpecialValue UNDEFINED = new SpecialValue("undefined", false);
    public static final SpecialValue NULL = new SpecialValue("null", false);
    public static final SpecialValue BREAK = new SpecialValue("break", true);
    public static final SpecialValue CONTINUE = new SpecialValue("continue", true);

    public final String name;
    public final boolean isAbrupt;

    private SpecialValue(String name, boolean isAbrupt) {
        this.name = name;
        this.isAbrupt = isAbrupt;
    }

    @Override
    public String toString() {
        return name;
    }
}
