package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

/**
 * A type argument under approximation: the type parameter it is for (role: kotlin-reflect's
 * package-private typesApproximation.TypeArgument; only the type parameter is read).
 */
public final class sf2 {
    public final TypeParameterDescriptor a;

    public sf2(TypeParameterDescriptor a) {
        this.a = a;
    }
}
