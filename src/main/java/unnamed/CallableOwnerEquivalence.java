package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

/**
 * The owner equivalence used when callables are compared: no two callable owners count as
 * equivalent.
 */
public final class CallableOwnerEquivalence implements Function2<DeclarationDescriptor, DeclarationDescriptor, Boolean> {
    public static final CallableOwnerEquivalence INSTANCE = new CallableOwnerEquivalence();

    @Override
    public Boolean invoke(DeclarationDescriptor first, DeclarationDescriptor second) {
        return false;
    }
}
