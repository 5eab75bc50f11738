package unnamed;

import kotlin.reflect.KType;
import kotlin.reflect.jvm.internal.KTypeImpl;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/**
 * The compiler type behind a KType of kotlin-reflect. KTypeImpl is Kotlin-internal, so Kotlin code
 * outside kotlin-reflect cannot cast to it; Java can, and this does it for CoreHelpers.
 */
public final class ReflectTypeImpl {
    private ReflectTypeImpl() {
    }

    public static KotlinType typeOf(KType type) {
        return ((KTypeImpl) type).getType();
    }
}
