/*
 * Decides whether two type constructors match while callables first and second are compared: equal
 * constructors match at once, pairs that are not both type parameters fail, and type-parameter
 * pairs go to CoreHelpers.instance.areFunctionsEquivalent with an owner test.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker;

/**
 * Type-constructor equality while two callables are compared for overriding: equal constructors,
 * or type parameters that are equivalent given that the two callables' owners correspond.
 */
public final class CallableEquivalenceChecker implements KotlinTypeChecker.TypeConstructorEquality {
    /**
     * Passed unchanged to areFunctionsEquivalent on every type-parameter comparison.
     */
    public final boolean allowCopySubstitutions;
    public final CallableDescriptor first;
    public final CallableDescriptor second;

    public CallableEquivalenceChecker(boolean allowCopySubstitutions, CallableDescriptor first, CallableDescriptor second) {
        this.allowCopySubstitutions = allowCopySubstitutions;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(TypeConstructor a, TypeConstructor b) {
        // Equal constructors match before their descriptors are looked at.
        if (a.equals(b)) {
            return true;
        }
        ClassifierDescriptor d1 = a.getDeclarationDescriptor();
        ClassifierDescriptor d2 = b.getDeclarationDescriptor();
        // If either side is not a type parameter, the constructors already differ, so they don't
        // match.
        if (!(d1 instanceof TypeParameterDescriptor) || !(d2 instanceof TypeParameterDescriptor)) {
            return false;
        }
        // Owners count as equivalent only for the exact pair (first, second), by reference and in
        // that order.
        return CoreHelpers.instance.areFunctionsEquivalent((TypeParameterDescriptor) d1, (TypeParameterDescriptor) d2,
                allowCopySubstitutions, (x, y) -> x == first && y == second);
    }
}
