/*
 * Builds a stand-alone class descriptor for kotlin.coroutines.Continuation, to be used where
 * suspend function types are mapped. The descriptor has no real module: its package fragment hangs
 * off the error module, at the coroutines package. It is created once, while the class
 * initializes, and is fully set up before the field is published.
 */
package unnamed;

import java.util.Collections;

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.EmptyPackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.MutableClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.TypeParameterDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils;

/**
 * Descriptors of the coroutine classes: continuation is kotlin.coroutines.Continuation<in T>, an
 * abstract public interface, for mapping suspend function types (role: kotlin-reflect's private
 * fake continuation descriptor).
 */
public final class CoroutineClasses {
    /**
     * The descriptor is built during class initialization, which the JVM runs once, so every
     * reader shares this one descriptor.
     */
    public static final ClassDescriptor continuation = createContinuation();

    private CoroutineClasses() {
    }

    private static ClassDescriptor createContinuation() {
        // The descriptor is made as an interface whose short name comes from the continuation
        // name, with no source element and a storage manager that takes no locks.
        MutableClassDescriptor descriptor = new MutableClassDescriptor(
                new EmptyPackageFragmentDescriptor(ErrorUtils.INSTANCE.getErrorModule(), StandardNames.COROUTINES_PACKAGE_FQ_NAME),
                ClassKind.INTERFACE, false, false, StandardNames.CONTINUATION_INTERFACE_FQ_NAME.shortName(),
                SourceElement.NO_SOURCE, LockBasedStorageManager.NO_LOCKS);
        descriptor.setModality(Modality.ABSTRACT);
        descriptor.setVisibility(DescriptorVisibilities.PUBLIC);
        // The one type parameter T is contravariant (in) at index 0, with the default bound.
        descriptor.setTypeParameterDescriptors(Collections.singletonList(TypeParameterDescriptorImpl.createWithDefaultBound(
                descriptor, Annotations.Companion.getEMPTY(), false, Variance.IN_VARIANCE, Name.identifier("T"), 0,
                LockBasedStorageManager.NO_LOCKS)));
        // The type constructor is made last, after modality, visibility and type parameters are
        // set, because it is built from the type parameter list.
        descriptor.createTypeConstructor();
        return descriptor;
    }
}
