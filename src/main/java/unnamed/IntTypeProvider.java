package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntTypeProvider extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object input) {
        BuiltInTypes receiver = (BuiltInTypes) input;
        CoreHelpers.checkArgumentNotNull(receiver, "$receiver");

        SimpleTypeModel type = receiver.getIntType();
        // A null Int type fails here with the label intType, so callers never get null.
        CoreHelpers.checkNotNullState(type, "intType");

        return type;
    }

    public static final IntTypeProvider INSTANCE = new IntTypeProvider();

    public IntTypeProvider() {
        // Arity 1: takes one BuiltInTypes receiver.
        super(1);
    }
}
