package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

/**
 * The owner equivalence used when type parameters are compared: no two callable owners count as
 * equivalent.
 */
public final class TypeParameterOwnerEquivalence implements Function2<DeclarationDescriptor, DeclarationDescriptor, Boolean> {
    public static final TypeParameterOwnerEquivalence INSTANCE = new TypeParameterOwnerEquivalence();

    @Override
    public Boolean invoke(DeclarationDescriptor first, DeclarationDescriptor second) {
        return false;
    }
}
