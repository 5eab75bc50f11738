package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanTypeProvider extends Lambda implements Function1 {
    public static final BooleanTypeProvider INSTANCE = new BooleanTypeProvider();

    @Override
    public final Object invoke(Object input) {
        BuiltInTypes receiver = (BuiltInTypes) input;
        CoreHelpers.checkArgumentNotNull(receiver, "$receiver");

        SimpleTypeModel type = receiver.primitiveType(PrimitiveKind.BOOLEAN);
        if (type != null) {
            return type;
        } else {
            // A null Boolean type is reported under code 62. Then throw null raises a
            // NullPointerException, so the method never returns null.
            BuiltInTypes.reportNull(62);
            throw null;
        }
    }

    public BooleanTypeProvider() {
        // Arity 1: takes one BuiltInTypes receiver.
        super(1);
    }
}
