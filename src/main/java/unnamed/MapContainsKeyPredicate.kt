package unnamed

import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.SpecialGenericSignatures
import kotlin.reflect.jvm.internal.impl.load.kotlin.MethodSignatureMappingKt

class MapContainsKeyPredicate(@JvmField val function: SimpleFunctionDescriptor) : Lambda<Boolean>(1), Function1<CallableMemberDescriptor, Boolean> {
    // The argument is ignored; only the signature of the captured declaration is looked up.
    override fun invoke(it: CallableMemberDescriptor): Boolean {
        val actualMap = (SpecialGenericSignatures.Companion as SpecialGenericSignatures.Companion).getSIGNATURE_TO_JVM_REPRESENTATION_NAME()
        // The key depends only on function, so every call tests the same key.
        val key = MethodSignatureMappingKt.computeJvmSignature(function)
        return actualMap.containsKey(key)
    }
}
