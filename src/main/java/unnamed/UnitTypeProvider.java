package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UnitTypeProvider extends Lambda implements Function1 {
    public static final UnitTypeProvider INSTANCE = new UnitTypeProvider();

    @Override
    public final Object invoke(Object input) {
        BuiltInTypes receiver = (BuiltInTypes) input;
        CoreHelpers.checkArgumentNotNull(receiver, "$receiver");

        SimpleTypeModel type = receiver.getUnitType();
        // A null Unit type fails here with the label unitType, so callers never get null.
        CoreHelpers.checkNotNullState(type, "unitType");

        return type;
    }

    public UnitTypeProvider() {
        // Arity 1: takes one BuiltInTypes receiver.
        super(1);
    }
}
