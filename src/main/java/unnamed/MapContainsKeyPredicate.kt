package unnamed

import kotlin.jvm.internal.Lambda

class MapContainsKeyPredicate(@JvmField val property: w22) : Lambda<Boolean>(1), Function1<ii, Boolean> {
    // The argument is ignored; only the signature of the captured declaration is looked up.
    override fun invoke(it: ii): Boolean {
        val actualMap = ah.c
        // The key depends only on property, so every call tests the same key.
        val key = mv.r(property)
        return actualMap.containsKey(key)
    }
}
