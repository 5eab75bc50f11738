/*
 * Singleton function that returns the built-in Unit type of a KotlinBuiltIns receiver;
 * ReturnTypeChecker.ReturnsUnit uses it as the expected return type.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;

public final class UnitTypeProvider extends Lambda implements Function1 {
    public static final UnitTypeProvider INSTANCE = new UnitTypeProvider();

    @Override
    public final Object invoke(Object input) {
        KotlinBuiltIns receiver = (KotlinBuiltIns) input;
        CoreHelpers.checkArgumentNotNull(receiver, "$receiver");

        SimpleType type = receiver.getUnitType();
        // Fails with the label "unitType" if the built-ins give no Unit type, so a null is never
        // returned.
        CoreHelpers.checkNotNullState(type, "unitType");

        return type;
    }

    public UnitTypeProvider() {
        super(1);
    }
}
