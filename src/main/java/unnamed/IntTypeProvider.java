/*
 * Singleton function that returns the built-in Int type of a KotlinBuiltIns receiver;
 * ReturnTypeChecker.ReturnsInt compares function return types against it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;

public final class IntTypeProvider extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object input) {
        KotlinBuiltIns receiver = (KotlinBuiltIns) input;
        CoreHelpers.checkArgumentNotNull(receiver, "$receiver");

        SimpleType type = receiver.getIntType();
        // Fails with the label "intType" if the built-ins give no Int type, so this method never
        // returns null.
        CoreHelpers.checkNotNullState(type, "intType");

        return type;
    }

    public static final IntTypeProvider INSTANCE = new IntTypeProvider();

    public IntTypeProvider() {
        super(1);
    }
}
