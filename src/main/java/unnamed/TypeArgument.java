package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

/**
 * A type argument under approximation: the type parameter it is for (role: kotlin-reflect's
 * package-private typesApproximation.TypeArgument; only the type parameter is read).
 */
public final class TypeArgument {
    public final TypeParameterDescriptor typeParameter;

    public TypeArgument(TypeParameterDescriptor typeParameter) {
        this.typeParameter = typeParameter;
    }
}
