/*
 * Singleton function that takes a KotlinBuiltIns receiver and returns its primitive Boolean type;
 * ReturnTypeChecker.ReturnsBoolean uses it as the expected type in its return-type comparison.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;

public final class BooleanTypeProvider extends Lambda implements Function1 {
    public static final BooleanTypeProvider INSTANCE = new BooleanTypeProvider();

    @Override
    public final Object invoke(Object input) {
        KotlinBuiltIns receiver = (KotlinBuiltIns) input;
        // The receiver is checked before any lookup, so a null input fails here.
        CoreHelpers.checkArgumentNotNull(receiver, "$receiver");

        SimpleType type = receiver.getPrimitiveKotlinType(PrimitiveType.BOOLEAN);
        if (type != null) {
            return type;
        } else {
            // A null Boolean type: throw null raises a NullPointerException, so the method never
            // returns null.
            throw null;
        }
    }

    public BooleanTypeProvider() {
        // Arity one matches the single argument of Function1.
        super(1);
    }
}
