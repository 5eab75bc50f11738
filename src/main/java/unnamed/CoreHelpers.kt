/*
 * Collects unrelated helpers in one open class and its companion. Settings are built from JSON
 * with a computed expiry. The class also supplies clock and executor providers, and adds a dex
 * file or native library directories to a ClassLoader's path list by reflection. It checks whether
 * two reflection descriptors are equivalent, maps Kotlin types to JVM types, validates UTF-8 and
 * throws null-check errors with trimmed stack traces. Instance methods mostly pass work to
 * companion functions: buildFromJson calls computeExpiry, and loadDex and loadNativeLibraries
 * reach the loader through getPathList. The null checks share removeFrameworkFrames, and
 * buildNonNullMessage reads a fixed stack depth, so the method it names depends on how deep the
 * call chain into it is.
 */
package unnamed

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import com.google.android.material.shape.ShapePath
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.inject.Provider
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.builtins.FunctionTypesKt
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.MemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.TypeEnhancementUtilsKt
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingConfiguration
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingConfigurationImpl
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.name.SpecialNames
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmClassName
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType
import kotlin.reflect.jvm.internal.impl.types.IntersectionTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.types.checker.SimpleClassicTypeSystemContext
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt
import kotlin.reflect.jvm.internal.impl.utils.DFS
import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt

/**
 * One object serves every listed interface; each interface method works on its own and none reads
 * state set by another, since the class keeps no fields of its own.
 */
open class CoreHelpers() : SettingsJsonTransform, Clock, SplitLoader, ObjectConstructor, Provider<Any>,
    DFS.Neighbors<Any?> {

    /**
     * The Int is discarded and the no-argument constructor runs, so both constructors produce
     * identical objects.
     */
    constructor(unused: Int) : this()

    /**
     * The objects app, session and features are read with getJSONObject, so a missing one throws
     * JSONException, as do missing app strings status, url, reports_url or ndk_reports_url. The
     * opt reads fall back to defaults: cache_duration 3600, update_required false,
     * max_custom_exception_events 8, collect_reports true, collect_anrs false.
     */
    @Throws(JSONException::class)
    override fun buildFromJson(timeProvider: CurrentTimeProvider?, json: JSONObject): SettingsData {
        json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val app = json.getJSONObject("app")
        val status = app.getString("status")
        val url = app.getString("url")
        val reportsUrl = app.getString("reports_url")
        val ndkReportsUrl = app.getString("ndk_reports_url")
        val updateRequired = app.optBoolean("update_required", false)
        val appSettings = AppSettingsData(status, url, reportsUrl, ndkReportsUrl, updateRequired)
        val maxCustomExceptionEvents = json.getJSONObject("session").optInt("max_custom_exception_events", 8)
        val sessionSettings = SessionSettingsData(maxCustomExceptionEvents)
        val features = json.getJSONObject("features")
        val collectReports = features.optBoolean("collect_reports", true)
        val collectAnrs = features.optBoolean("collect_anrs", false)
        val featureFlags = FeatureFlagsData(collectReports, collectAnrs)
        // cacheDuration is in seconds; computeExpiry converts it to milliseconds only when the
        // JSON carries no expires_at.
        val expiresAt = computeExpiry(timeProvider, cacheDuration.toLong(), json)
        return SettingsData(expiresAt, appSettings, sessionSettings, featureFlags)
    }

    /**
     * Adds one straight segment to the path at the given x position with y fixed at 0; minimum and
     * maximum are not read by this version.
     */
    open fun setCoordinates(
        position: Float,
        minimum: Float,
        maximum: Float,
        path: ShapePath
    ) {
        path.lineTo(position, 0.0f)
    }

    /**
     * Supplies the edges for a DFS over overridden members: a node's neighbours are the members
     * its original descriptor directly overrides. A null node fails in checkNotNullState with an
     * IllegalStateException naming it, and a node of any other type fails the cast.
     */
    override fun getNeighbors(it: Any?): Iterable<*> {
        val descriptor = it as CallableMemberDescriptor?
        checkNotNullState(descriptor, "it")
        val original = descriptor!!.getOriginal()
        checkNotNullState(original, "it.original")
        return original.getOverriddenDescriptors()
    }

    /**
     * Wall-clock time, which can jump when the device clock is changed; elapsedRealtime below is
     * the one to use for intervals.
     */
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Milliseconds since boot, counting deep sleep and never going backwards, so differences
     * between two readings measure real durations.
     */
    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Passes fixed strategy objects to installSecondaryDex; zip is the field read from each
     * existing dex element to learn which file it already holds.
     */
    override fun loadDex(loader: ClassLoader, optimizedDir: File, dex: File, optimizationChecked: Boolean): Boolean {
        return installSecondaryDex(loader, optimizedDir, dex, optimizationChecked, IndexedDexFactory(6), "zip", IndexedOptimizationCheck(8))
    }

    override fun loadNativeLibraries(loader: ClassLoader, nativeLibraryPaths: Set<File>) {
        installNativeLibraryPaths(loader, nativeLibraryPaths)
    }

    /**
     * Each call returns a new empty TreeMap with natural ordering, so keys put into it must be
     * mutually Comparable.
     */
    override fun construct(): Any {
        return TreeMap<Any, Any>()
    }

    /**
     * Each call creates a new single-thread executor rather than reusing one; nothing here keeps a
     * reference to it or shuts it down.
     */
    override fun get(): Any {
        val service: ExecutorService = Executors.newSingleThreadExecutor(SingleThreadFactory.INSTANCE)
        Preconditions.checkNotNull(service)
        return service
    }

    /**
     * Compares the declarations that contain c1 and c2. If either parent is a callable member,
     * equivalentCall decides, so the caller chooses how owners match; otherwise isSameDeclaration
     * compares the parents with the same allowCopySubstitutions flag.
     */
    open fun areContainersEquivalent(
        c1: DeclarationDescriptor,
        c2: DeclarationDescriptor,
        equivalentCall: Function2<DeclarationDescriptor?, DeclarationDescriptor?, Boolean>,
        allowCopySubstitutions: Boolean
    ): Boolean {
        val parent1 = c1.getContainingDeclaration()
        val parent2 = c2.getContainingDeclaration()
        return if (parent1 is CallableMemberDescriptor || parent2 is CallableMemberDescriptor) {
            equivalentCall.invoke(parent1, parent2) as Boolean
        } else {
            isSameDeclaration(parent1, parent2, allowCopySubstitutions)
        }
    }

    /**
     * Walks down a chain of fake overrides until it reaches a member that is not one, or a
     * callable that is not a member, and returns that one's source element. If a fake override has
     * zero or several overridden members there is no single origin, and null is returned.
     */
    open fun findOriginalDescriptor(descriptor: CallableDescriptor): SourceElement? {
        var current: CallableDescriptor = descriptor
        // follow fake overrides back to the declaration they come from
        while (current is CallableMemberDescriptor) {
            if (current.getKind() == CallableMemberDescriptor.Kind.FAKE_OVERRIDE) {
                val overridden = current.getOverriddenDescriptors()
                checkNotNullState(overridden, "overriddenDescriptors")
                // singleOrNull yields null both for an empty list and for one with two or more
                // entries, so a fake override that inherits from two parents ends the walk with
                // null.
                val first = overridden.singleOrNull() as CallableMemberDescriptor? ?: return null
                current = first
            } else {
                break
            }
        }
        return current.getSource()
    }

    /**
     * Chooses the test by kind: classes match when their type constructors are equal, type
     * parameters go through areFunctionsEquivalent, package fragments match by fully qualified
     * name, and anything else, mixed kinds included, falls back to equals.
     */
    open fun isSameDeclaration(
        c1: DeclarationDescriptor?,
        c2: DeclarationDescriptor?,
        allowCopySubstitutions: Boolean
    ): Boolean {
        return when {
            c1 is ClassDescriptor && c2 is ClassDescriptor ->
                areEqual(c1.getTypeConstructor(), c2.getTypeConstructor())
            c1 is TypeParameterDescriptor && c2 is TypeParameterDescriptor ->
                areFunctionsEquivalent(c1, c2, allowCopySubstitutions, TypeParameterOwnerEquivalence.INSTANCE)
            c1 is CallableDescriptor && c2 is CallableDescriptor -> {
                // Unequal callables also need equal names. Either their containers differ, or copy
                // substitutions are allowed, both trace back to the same source and, as members,
                // agree on isExpect. Neither may be local, and their containers must be
                // equivalent; two distinct callables in one container fail unless copies are
                // allowed.
                if (areEqual(c1, c2)) {
                    true
                } else if (areEqual(c1.getName(), c2.getName())
                    && (!areEqual(c1.getContainingDeclaration(), c2.getContainingDeclaration())
                            || allowCopySubstitutions
                            && areEqual(findOriginalDescriptor(c1), findOriginalDescriptor(c2))
                            && (c1 !is MemberDescriptor || c2 !is MemberDescriptor || c1.isExpect() == c2.isExpect()))
                    && !DescriptorUtils.isLocal(c1)
                    && !DescriptorUtils.isLocal(c2)
                    && areContainersEquivalent(c1, c2, CallableOwnerEquivalence.INSTANCE, allowCopySubstitutions)
                ) {
                    // Overridability is tested in both directions because one signature can
                    // override another without the reverse holding; only when each can override
                    // the other are the callables treated as the same.
                    val overridingUtil = OverridingUtil.create(KotlinTypeRefiner.Default.INSTANCE, CallableEquivalenceChecker(allowCopySubstitutions, c1, c2))
                    val overridable = OverridingUtil.OverrideCompatibilityInfo.Result.OVERRIDABLE
                    overridingUtil.isOverridableBy(c1, c2, null, true).getResult() == overridable
                            && overridingUtil.isOverridableBy(c2, c1, null, true).getResult() == overridable
                } else {
                    false
                }
            }
            c1 is PackageFragmentDescriptor && c2 is PackageFragmentDescriptor -> areEqual(c1.getFqName(), c2.getFqName())
            else -> areEqual(c1, c2)
        }
    }

    /**
     * Type parameters match when they are the same object, or when they sit at the same index in
     * different containers that equivalentCall or isSameDeclaration accepts. Two distinct
     * parameters of one owner never match. For example, T and R of a single function fail, while T
     * at index 0 of a function and T at index 0 of an accepted copy pass.
     */
    open fun areFunctionsEquivalent(
        f1: TypeParameterDescriptor,
        f2: TypeParameterDescriptor,
        allowCopySubstitutions: Boolean,
        equivalentCall: Function2<DeclarationDescriptor?, DeclarationDescriptor?, Boolean>
    ): Boolean {
        if (areEqual(f1, f2)) {
            return true
        }
        if (areEqual(f1.getContainingDeclaration(), f2.getContainingDeclaration())) {
            return false
        }
        if (!areContainersEquivalent(f1, f2, equivalentCall, allowCopySubstitutions)) {
            return false
        }
        return f1.getIndex() == f2.getIndex()
    }

    /**
     * True only for DeferredHelpers instances; a plain CoreHelpers returns false.
     */
    open fun isDeferred(): Boolean = this is DeferredHelpers

    // Checks that the byte range is well-formed UTF-8
    open fun isValidUtf8(bytes: ByteArray, start: Int, limit: Int): Boolean {

        // Skips the leading ASCII run first: bytes 0 to 127 are non-negative as signed Kotlin
        // bytes. An all-ASCII range, or an empty one where start >= limit, returns true without
        // entering the multi-byte loop.
        var i = start
        while (i < limit && bytes[i] >= 0) i++
        if (i >= limit) return true

        // Each pass consumes one whole sequence; a non-negative lead byte is a single ASCII byte
        // and needs no further check.
        while (i < limit) {
            val byte1 = bytes[i++].toInt()
            if (byte1 < 0) {
                // Lead bytes below -32 begin two-byte sequences. Those below -62 would give
                // overlong encodings and are rejected, and the one following byte must be a
                // continuation byte, which read signed is at most -65.
                if (byte1 < (-32.toByte())) {
                    if (byte1 < (-62.toByte()) || i >= limit || bytes[i++] > (-65.toByte()))
                        return false
                }
                else if (byte1 < (-16.toByte())) {
                    // Lead bytes from -32 to -17 begin three-byte sequences; with fewer than two
                    // bytes left, the result is valid only if Utf8Support.incompleteState returns
                    // 0.
                    if (i >= limit - 1) return Utf8Support.incompleteState(bytes, i, limit) == 0
                    val byte2 = bytes[i++]
                    // Rejects a second byte that is not a continuation byte, the overlong forms
                    // after lead -32, and second bytes of -96 or more after lead -19, which would
                    // encode UTF-16 surrogates; the third byte must also be a continuation byte.
                    if (byte2 > (-65.toByte()) ||
                        (byte1 == (-32.toByte()) && byte2 < (-96.toByte())) ||
                        (byte1 == (-19.toByte()) && (-96.toByte()) <= byte2) ||
                        bytes[i++] > (-65.toByte())
                    )
                        return false
                }
                else {
                    // Any other negative lead byte begins a four-byte sequence and needs three
                    // more bytes; a shorter tail again defers to incompleteState.
                    if (i >= limit - 2) return Utf8Support.incompleteState(bytes, i, limit) == 0
                    val byte2 = bytes[i++]
                    // The shifted sum combines the lead byte's low bits with the second byte and
                    // is non-zero for lead and second byte pairs outside the allowed four-byte
                    // range. The last two bytes must both be continuation bytes.
                    if (
                        byte2 > (-65.toByte()) ||
                        ((byte1 shl 28) + (byte2.toInt() + 112)) shr 30 != 0 ||
                        bytes[i++] > (-65.toByte()) ||
                        bytes[i++] > (-65.toByte())
                    )
                        return false
                }
            }
        }
        // Reached only when every sequence up to limit was complete and valid.
        return true
    }

    companion object {

        /**
         * Three separate CoreHelpers objects are kept here; none has state of its own, so they
         * behave the same and differ only by identity.
         */
        @JvmField
        val instance = CoreHelpers()

        /**
         * Each marker is created once when the class loads, so every use refers to the same
         * object; the string only labels it.
         */
        @JvmField
        val removedTaskMarker = Symbol("REMOVED_TASK")

        @JvmField
        val closedEmptyMarker = Symbol("CLOSED_EMPTY")

        @JvmField
        val wallClockInstance = CoreHelpers()

        @JvmField
        val secondaryInstance = CoreHelpers()

        /**
         * Throws IllegalArgumentException naming the key when it is absent. A key that is present
         * with a null value passes, since only containsKey is tested.
         */
        @JvmStatic
        fun requireBundleKey(bundle: Bundle, key: String) {
            if (!bundle.containsKey(key)) {
                throw IllegalArgumentException("Bundle must contain $key")
            }
        }

        /**
         * Erases a reflected type to its class through typeToClass; a type with no classifier
         * cannot be erased and raises KotlinReflectionInternalError.
         */
        @JvmStatic
        fun jvmErasure(type: KType): KClass<*> {
            val classifier = type.classifier
            if (classifier != null) {
                return typeToClass(classifier)
            }
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $type")
        }

        /**
         * A class is returned unchanged. A type parameter takes the first upper bound that is a
         * class other than an interface or annotation, else its first bound, else Any. For T :
         * Comparable<T>, Number the result is Number, even though Comparable is listed first. Any
         * other classifier throws.
         */
        @JvmStatic
        fun typeToClass(classifier: KClassifier): KClass<*> {
            return when (classifier) {
                is KClass<*> -> classifier
                is KTypeParameter -> {
                    val upperBounds = classifier.upperBounds
                    // prefer the first bound that is a real class, not an interface or annotation
                    val type = upperBounds.firstOrNull { bound ->
                        val upperBoundClassifier = ReflectTypeImpl.typeOf(bound).getConstructor().getDeclarationDescriptor()
                        val classDescriptor = upperBoundClassifier as? ClassDescriptor
                        classDescriptor != null
                                && classDescriptor.getKind() != ClassKind.INTERFACE
                                && classDescriptor.getKind() != ClassKind.ANNOTATION_CLASS
                    } ?: upperBounds.firstOrNull()
                    // The recursion through jvmErasure handles a bound that is itself a type
                    // parameter: for T : U, the erasure of T is whatever U's bounds erase to.
                    if (type != null) jvmErasure(type)
                    else Reflection.getOrCreateKotlinClass(Any::class.java)
                }
                else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $classifier")
            }
        }

        /**
         * Returns the scope cached on the view model under a fixed tag key and builds one only
         * when none is stored. A new scope uses a SupervisorJob, so a failing child does not
         * cancel its siblings, and runs on the main dispatcher's immediate variant. The value
         * returned is whatever setTagIfAbsent hands back, not necessarily the scope built here.
         */
        @JvmStatic
        fun getViewModelScope(viewModel: TaggedViewModel): CoroutineScope {
            val key = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"
            val scope = viewModel.getTag(key) as CoroutineScope?
            if (scope != null) {
                return scope
            }
            val job = SupervisorJob(null)
            val context = job.plus(Dispatchers.Main.immediate)
            return viewModel.setTagIfAbsent(key, CloseableScope(context))!! as CoroutineScope
        }

        /**
         * Maps a Kotlin type to a JVM type through JvmTypeFactory and reports mapped classes and
         * primitives to writeGenericType. Suspend function types are rewritten first. Primitives,
         * primitive arrays and Kotlin classes with a Java counterpart map directly, and an
         * intersection maps its common supertype. Error types become a placeholder and arrays map
         * their element. Inline classes may unwrap, other classes use their internal name, and a
         * type parameter maps its representative upper bound without reporting.
         */
        @JvmStatic
        fun writeJvmType(kotlinType: KotlinType, mode: TypeMappingMode, writeGenericType: Function3<KotlinType, Any, TypeMappingMode, Unit>): Any {
            checkArgumentNotNull(kotlinType, "kotlinType")
            checkArgumentNotNull(writeGenericType, "writeGenericType")

            val typeFactory = JvmTypeFactory.INSTANCE

            // For example, suspend (Int) -> String becomes a function type over Int and
            // Continuation<String> that returns Any?, with the original type's nullability kept.
            if (FunctionTypesKt.isSuspendFunctionType(kotlinType)) {
                // a suspend function type is mapped as a function type with a trailing continuation parameter
                val suspendFunTypeToFunctionType = FunctionTypesKt.createFunctionType(
                    TypeUtilsKt.getBuiltIns(kotlinType),
                    kotlinType.getAnnotations(),
                    FunctionTypesKt.getReceiverTypeFromFunctionType(kotlinType),
                    FunctionTypesKt.getContextReceiverTypesFromFunctionType(kotlinType),
                    FunctionTypesKt.getValueParameterTypesFromFunctionType(kotlinType).map { it.getType() }.plus(
                        KotlinTypeFactory.simpleType(
                            (TypeAttributes.Companion as TypeAttributes.Companion).getEmpty(),
                            CoroutineClasses.continuation.getTypeConstructor(),
                            listOf(
                                TypeUtilsKt.asTypeProjection(FunctionTypesKt.getReturnTypeFromFunctionType(kotlinType))
                            ),
                            false,
                            null
                        )
                    ),
                    null,
                    TypeUtilsKt.getBuiltIns(kotlinType).getNullableAnyType(),
                    false
                ).makeNullableAsSpecified(kotlinType.isMarkedNullable())

                // The rewritten type is no longer a suspend type, so this recursion takes the
                // ordinary path below.
                return writeJvmType(suspendFunTypeToFunctionType, mode, writeGenericType)
            }

            val typeSystem = SimpleClassicTypeSystemContext.INSTANCE
            val typeConstructor = typeSystem.typeConstructor(kotlinType)
            var primitiveType: Any? = null

            // Only class type constructors can be primitives or mapped built-ins; type parameters
            // and intersections skip this block with primitiveType still null.
            if (typeSystem.isClassTypeConstructor(typeConstructor)) {
                val primitive = typeSystem.getPrimitiveType(typeConstructor)
                if (primitive != null) {
                    // A nullable Int, or one with enhanced nullability, maps to the boxed type
                    // because a JVM primitive cannot hold null; a plain Int stays primitive.
                    primitiveType = typeFactory.createFromString(
                        JvmPrimitiveType.get(primitive).desc
                    ).let {
                        if (typeSystem.isNullableType(kotlinType) || TypeEnhancementUtilsKt.hasEnhancedNullability(typeSystem, kotlinType)) {
                            typeFactory.boxType(it)
                        } else {
                            it
                        }
                    }
                } else {
                    // A primitive array is '[' plus the element descriptor, so IntArray becomes
                    // [I.
                    val primitiveArray = typeSystem.getPrimitiveArrayType(typeConstructor)
                    if (primitiveArray != null) {
                        primitiveType = typeFactory.createFromString(
                            "[" + JvmPrimitiveType.get(primitiveArray).desc
                        )
                    } else if (typeSystem.isUnderKotlinPackage(typeConstructor)) {
                        // A Kotlin-package class with a Java counterpart, such as kotlin.String,
                        // maps to that Java class. When kotlinCollectionsToJavaCollections is off,
                        // a counterpart that appears in a mutability mapping is left unmapped, and
                        // the type continues down the class path below.
                        val fqNameUnsafe = typeSystem.getClassFqNameUnsafe(typeConstructor)
                        val jvmNameForClassId = JavaToKotlinClassMap.INSTANCE.mapKotlinToJava(fqNameUnsafe)
                        if (jvmNameForClassId != null) {
                            if (!mode.kotlinCollectionsToJavaCollections
                                && JavaToKotlinClassMap.INSTANCE.mutabilityMappings.any { it.javaClass == jvmNameForClassId }) {
                                primitiveType = null
                            } else {
                                primitiveType = JvmClassName.byClassId(jvmNameForClassId).getInternalName()
                                    .let { className ->
                                        typeFactory.createObjectType(className)
                                    }
                            }
                        }
                    }
                }
            }

            // A directly mapped type is boxed when the mode asks for it, reported to
            // writeGenericType and returned without consulting its declaration.
            if (primitiveType != null) {
                if (mode.needPrimitiveBoxing) {
                    primitiveType = typeFactory.boxType(primitiveType)
                }
                writeGenericType.invoke(kotlinType, primitiveType, mode)
                return primitiveType
            }

            val constructorClassifier = kotlinType.getConstructor()
            when (constructorClassifier) {
                is IntersectionTypeConstructor -> {
                    // The common supertype is mapped in its place, with star projections, so a
                    // supertype whose arguments are the intersection again does not recurse.
                    val commonSupertype = TypeMappingConfigurationImpl.INSTANCE.commonSupertype(constructorClassifier.supertypes)
                    return writeJvmType(TypeUtilsKt.replaceArgumentsWithStarProjections(commonSupertype), mode, writeGenericType)
                }
            }
            // A type constructor with no declaration cannot be mapped, so mapping stops with an
            // exception.
            val descriptor = constructorClassifier.getDeclarationDescriptor()
                ?: throw UnsupportedOperationException("no descriptor for type constructor of $kotlinType")

            // An error type maps to a placeholder class name so mapping can go on;
            // writeGenericType is not called for it.
            if (ErrorUtils.isError(descriptor)) {
                val jvmType = typeFactory.createObjectType("error/NonExistentClass")
                // an error type must still carry a class descriptor
                descriptor as ClassDescriptor
                return jvmType
            }

            if (descriptor is ClassDescriptor) {
                // Array<T> maps to '[' followed by the element's JVM string. An in-projected
                // element maps to Object, so Array<in String> becomes an Object array, because
                // only its lower bound is known.
                if (KotlinBuiltIns.isArray(kotlinType)) {
                    if (kotlinType.getArguments().size != 1) {
                        throw UnsupportedOperationException("arrays must have one type argument")
                    }
                    val memberProjection = kotlinType.getArguments()[0] as TypeProjection
                    val memberType = memberProjection.getType()
                    val memberJvmType = if (memberProjection.getProjectionKind() == Variance.IN_VARIANCE) {
                        typeFactory.createObjectType("java/lang/Object")
                    } else {
                        val variance = memberProjection.getProjectionKind()
                        checkNotNullState(variance, "memberProjection.projectionKind")
                        // The element is mapped with the mode matching its projection; when that
                        // mode is unset, the outer mode is used again.
                        val memberMode = when (variance) {
                            Variance.IN_VARIANCE -> mode.genericContravariantArgumentMode ?: mode
                            Variance.INVARIANT -> mode.genericInvariantArgumentMode ?: mode
                            else -> mode.genericArgumentMode ?: mode
                        }
                        writeJvmType(memberType, memberMode, writeGenericType)
                    }
                    return typeFactory.createFromString("[" + typeFactory.toJvmString(memberJvmType))
                }

                var enumClassIfEnumEntry: ClassDescriptor = descriptor

                // An inline class unwraps to its underlying type unless the mode needs the wrapper
                // kept; the recursion copies the mode with only its second argument forced to
                // true. When findUnderlyingType returns null, for example on a loop of inline
                // classes, the class itself is mapped below.
                if (descriptor.isInline && !mode.needInlineClassWrapping) {
                    val expandedType = findUnderlyingType(kotlinType, HashSet<TypeConstructorMarker>()) as KotlinType?
                    if (expandedType != null) {
                        return writeJvmType(expandedType, TypeMappingMode(
                            mode.needPrimitiveBoxing,
                            true,
                            mode.isForAnnotationParameter,
                            mode.skipDeclarationSiteWildcards,
                            mode.skipDeclarationSiteWildcardsIfPossible,
                            mode.genericArgumentMode,
                            mode.kotlinCollectionsToJavaCollections,
                            mode.genericContravariantArgumentMode,
                            mode.genericInvariantArgumentMode
                        ), writeGenericType)
                    }
                }

                // In annotation parameters a KClass maps to java.lang.Class. Otherwise an enum
                // entry maps to its enum class, and the name comes from getJvmInternalName on the
                // original descriptor.
                val jvmType = if (mode.isForAnnotationParameter
                    && KotlinBuiltIns.isKClass(descriptor)) {
                    typeFactory.getJavaLangClassType()
                }
                else {
                    checkNotNullState(descriptor.getOriginal(), "descriptor.original")
                    if (descriptor.getKind() == ClassKind.ENUM_ENTRY) {
                        enumClassIfEnumEntry = enumClassIfEnumEntry.getContainingDeclaration() as ClassDescriptor
                    }

                    val base = enumClassIfEnumEntry.getOriginal()
                    checkNotNullState(base, "enumClassIfEnumEntry.original")
                    typeFactory.createObjectType(getJvmInternalName(base, TypeMappingConfigurationImpl.INSTANCE))
                }

                writeGenericType.invoke(kotlinType, jvmType, mode)
                return jvmType
            }
            else if (descriptor is TypeParameterDescriptor) {
                // A type parameter maps to its representative upper bound; the no-op callback
                // means no generic signature is reported for it.
                val expandedType = TypeUtilsKt.getRepresentativeUpperBound(descriptor)
                return writeJvmType(expandedType, mode, FunctionsKt.getDO_NOTHING_3())
            }
            else {
                throw UnsupportedOperationException("Unknown type $kotlinType")
            }
        }

        /**
         * Frames from CoreHelpers are trimmed so the trace starts at the caller; the Nothing
         * return type lets callers use this in expression position.
         */
        @JvmStatic
        fun throwInternalError(): Nothing {
            val error = KotlinNullPointerException()
            removeFrameworkFrames(error, CoreHelpers::class.java.name)
            throw error
        }

        @JvmStatic
        fun throwUninitializedProperty(propertyName: String): Nothing {
            // The message names the property, and the trace is trimmed the same way as the null
            // checks below.
            val error = UninitializedPropertyAccessException("lateinit property $propertyName has not been initialized")
            removeFrameworkFrames(error, CoreHelpers::class.java.name)
            throw error
        }

        /**
         * Expands inline classes and type parameters to the type they stand for, and returns null
         * on a cycle or a missing underlying type. Class types that are not inline come back
         * unchanged.
         */
        @JvmStatic
        fun findUnderlyingType(
            type: KotlinTypeMarker,
            recursionRegister: HashSet<TypeConstructorMarker>
        ): KotlinTypeMarker? {
            val typeSystem = SimpleClassicTypeSystemContext.INSTANCE
            val typeConstructor = typeSystem.typeConstructor(type)

            // add returns false for a constructor already visited, so a chain of inline classes or
            // bounds that loops back to an earlier type ends with null.
            if (!recursionRegister.add(typeConstructor)) return null

            val typeParameter = typeSystem.getTypeParameterClassifier(typeConstructor)
            if (typeParameter == null) {
                return when {
                    typeSystem.isInlineClass(typeConstructor) -> {
                        val underlyingType = typeSystem.getUnsubstitutedUnderlyingType(type) ?: return null
                        val expandedType = findUnderlyingType(underlyingType, recursionRegister) ?: return null
                        // For a nullable inline type, the inline type itself is kept when its
                        // expansion is already nullable or is a primitive; otherwise the expansion
                        // is made nullable. For example, Foo? over Int stays Foo?, while Foo? over
                        // String becomes String?.
                        when {
                            typeSystem.isNullableType(type) -> {
                                when {
                                    typeSystem.isNullableType(expandedType) -> type
                                    expandedType is SimpleTypeMarker && typeSystem.isPrimitiveType(expandedType) -> type
                                    else -> typeSystem.makeNullable(expandedType)
                                }
                            }
                            else -> expandedType
                        }
                    }
                    else -> type
                }
            }

            // A type parameter expands through its representative upper bound; a use marked
            // nullable, like T?, makes the result nullable unless the expansion already is.
            val upperBound = typeSystem.getRepresentativeUpperBound(typeParameter)

            val expandedType = findUnderlyingType(upperBound, recursionRegister) ?: return null

            return when {
                typeSystem.isNullableType(expandedType) -> expandedType
                typeSystem.isMarkedNullable(type) -> typeSystem.makeNullable(expandedType)
                else -> expandedType
            }
        }

        /**
         * Reads the loader's pathList field by reflection; any failure while reading it is wrapped
         * in FieldAccessException carrying the field and type names.
         */
        @JvmStatic
        fun getPathList(loader: ClassLoader): Any? {
            val pathListField = SharedUtils.findField(loader, "pathList")
            return try {
                Any::class.java.cast(pathListField.get(loader))
            } catch (e: Exception) {
                throw FieldAccessException(String.format(
                    "Failed to get value of field %s of type %s on object of type %s",
                    pathListField.name,
                    loader.javaClass.name,
                    Any::class.java.name
                ), e)
            }
        }

        /**
         * Adds one dex file to the loader's dexElements. It returns true at once if an element
         * already holds that file, and logs and returns false if optimization is required and
         * missing. Otherwise new elements from dexElementsFactory go to dexElements.appendAll.
         * Errors collected by the factory are logged and added to dexElementsSuppressedExceptions,
         * and then DexLoadException is thrown.
         */
        @JvmStatic
        fun installSecondaryDex(
            loader: ClassLoader,
            optimizedDir: File,
            dex: File,
            optimizationChecked: Boolean,
            dexElementsFactory: DexElementsFactory,
            elementFileField: String,
            optimizationCheck: DexOptimizationCheck
        ): Boolean {

            val suppressedExceptions: MutableList<IOException> = ArrayList()

            val pathList = getPathList(loader)
            val dexElements = SharedUtils.arrayField(pathList, "dexElements", Any::class.java)

            val dexElementsList = listOf(*dexElements.get() as Array<Any>)
            val existingFiles = ArrayList<File>()

            dexElementsList
                .forEach {
                    // File equality compares path names, so the same file reached through a
                    // differently written path is not recognised as already present.
                    existingFiles.add(SharedUtils.field(it, elementFileField, File::class.java).get() as File)
                }

            if (existingFiles.contains(dex)) {
                return true
            }

            // Passing optimizationChecked as true skips the optimization check entirely.
            if (!optimizationChecked && !optimizationCheck.isOptimized(pathList, dex, optimizedDir)) {
                Log.w("SplitCompat", "Should be optimized ${dex.path}")
                return false
            }

            val entries = dexElementsFactory.makeDexElements(
                pathList,
                ArrayList(Collections.singleton(dex)),
                optimizedDir,
                suppressedExceptions
            )

            // The new elements are added before the collected errors are examined, so they stay in
            // place even when the exception below is thrown.
            dexElements.appendAll(Arrays.asList(*entries))

            if (suppressedExceptions.isNotEmpty()) {
                val exception = DexLoadException("DexPathList.makeDexElement failed")
                suppressedExceptions
                    .forEach {
                        Log.e("SplitCompat", "DexPathList.makeDexElement failed", it)
                    }

                ArrayFieldAccessor(
                    pathList,
                    SharedUtils.findField(pathList, "dexElementsSuppressedExceptions"),
                    IOException::class.java
                )
                .appendAll(suppressedExceptions)
                throw exception
            }

            return true
        }

        /**
         * Throws IllegalStateException with the message "<name> must not be null" and a trimmed
         * trace. It guards values obtained from other calls, such as getOriginal or
         * getOverriddenDescriptors.
         */
        @JvmStatic
        fun checkNotNullState(value: Any?, lazyMessage: String) {
            if (value == null) {
                val exception = IllegalStateException("$lazyMessage must not be null")
                removeFrameworkFrames(exception, CoreHelpers::class.java.name)
                throw exception
            }
        }

        /**
         * Throws a NullPointerException with no message, with its trace trimmed.
         */
        @JvmStatic
        fun checkNotNull(value: Any?) {
            if (value == null) {
                val exception = NullPointerException()
                removeFrameworkFrames(exception, CoreHelpers::class.java.name)
                throw exception
            }
        }

        /**
         * Uses the same message as checkNotNullState but throws NullPointerException instead.
         */
        @JvmStatic
        fun checkNotNullWithMessage(value: Any?, lazyMessage: String) {
            if (value == null) {
                val exception = NullPointerException("$lazyMessage must not be null")
                removeFrameworkFrames(exception, CoreHelpers::class.java.name)
                throw exception
            }
        }

        /**
         * The message from buildNonNullMessage names the method found on the stack and the
         * parameter.
         */
        @JvmStatic
        fun checkParameterNotNull(value: Any?, paramName: String) {
            if (value == null) {
                val exception = NullPointerException(buildNonNullMessage(paramName))
                removeFrameworkFrames(exception, CoreHelpers::class.java.name)
                throw exception
            }
        }

        /**
         * Same message as checkParameterNotNull, thrown as IllegalArgumentException; writeJvmType
         * and getJvmInternalName apply it to their own arguments.
         */
        @JvmStatic
        fun checkArgumentNotNull(value: Any?, paramName: String) {
            if (value == null) {
                val exception = IllegalArgumentException(buildNonNullMessage(paramName))
                removeFrameworkFrames(exception, CoreHelpers::class.java.name)
                throw exception
            }
        }

        /**
         * Builds a slash-separated internal name. A top-level class a.b.C gives a/b/C, and one in
         * the root package gives just C. A nested class appends '$' and its name to the outer
         * class's internal name, recursing outward, e.g. a/b/Outer$Inner. Special or null names
         * are replaced by SpecialNames.SAFE_IDENTIFIER_FOR_NO_NAME, and any other container throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun getJvmInternalName(klass: ClassDescriptor, typeMappingConfiguration: TypeMappingConfiguration<*>): String {
            checkArgumentNotNull(klass, "klass")
            checkArgumentNotNull(typeMappingConfiguration, "typeMappingConfiguration")
            typeMappingConfiguration.getPredefinedTypeForClass(klass)

            val container = klass.getContainingDeclaration()
            checkNotNullState(container, "klass.containingDeclaration")
            var name = klass.getName()
            if (name == null || name.isSpecial) name = SpecialNames.SAFE_IDENTIFIER_FOR_NO_NAME
            if (name == null) {
                throw NullPointerException()
            }
            val simpleName = name.getIdentifier()
            checkNotNullState(simpleName, "SpecialNames.safeIdentifier(klass.name).identifier")

            return when (container) {
                is PackageFragmentDescriptor -> {
                    val fqName = container.getFqName()
                    if (fqName.isRoot()) simpleName
                    else fqName.asString().replace('.', '/') + "/" + simpleName
                }
                is ClassDescriptor -> {
                    typeMappingConfiguration.getPredefinedInternalNameForClass(container)
                    getJvmInternalName(container, typeMappingConfiguration) + '$' + simpleName
                }
                else -> throw IllegalArgumentException("Unexpected container: $container for $klass")
            }
        }

        /**
         * Combines the qualified name at index with its local flag into a ClassId.
         */
        @JvmStatic
        fun getClassId(nameResolver: NameResolver, index: Int): ClassId {
            checkArgumentNotNull(nameResolver, "\$this\$getClassId")
            return (ClassId.Companion as ClassId.Companion).fromString(nameResolver.getQualifiedClassName(index), nameResolver.isLocalClassName(index))
        }

        /**
         * An explicit expires_at is returned unchanged. Otherwise the expiry is the provider's
         * current time plus the duration in seconds times 1000: 3600 seconds from a time of
         * 1,000,000 ms gives 4,600,000. Without expires_at, a null provider makes requireNonNull
         * throw NullPointerException.
         */
        @JvmStatic
        fun computeExpiry(se: CurrentTimeProvider?, cacheDurationSeconds: Long, object_: JSONObject): Long {
            return if (object_.has("expires_at")) {
                object_.optLong("expires_at")
            } else {
                Objects.requireNonNull(se)
                cacheDurationSeconds * 1000L + se!!.getCurrentTimeMillis()
            }
        }

        /**
         * The string at index becomes a Name, regular or special as judged by its first character.
         */
        @JvmStatic
        fun getName(nameResolver: NameResolver, index: Int): Name {
            checkArgumentNotNull(nameResolver, "\$this\$getName")
            return Name.guessByFirstCharacter(nameResolver.getString(index))
        }

        /**
         * Null and any kind not listed, DECLARATION included, map to DECLARATION.
         */
        @JvmStatic
        fun mapMemberKind(kind: ProtoBuf.MemberKind?): CallableMemberDescriptor.Kind {
            return when (kind) {
                ProtoBuf.MemberKind.FAKE_OVERRIDE -> CallableMemberDescriptor.Kind.FAKE_OVERRIDE
                ProtoBuf.MemberKind.DELEGATION -> CallableMemberDescriptor.Kind.DELEGATION
                ProtoBuf.MemberKind.SYNTHESIZED -> CallableMemberDescriptor.Kind.SYNTHESIZED
                else -> CallableMemberDescriptor.Kind.DECLARATION
            }
        }

        /**
         * Null, FINAL and any value not listed map to FINAL.
         */
        @JvmStatic
        fun mapModality(modality: ProtoBuf.Modality?): Modality {
            return when (modality) {
                ProtoBuf.Modality.OPEN -> Modality.OPEN
                ProtoBuf.Modality.ABSTRACT -> Modality.ABSTRACT
                ProtoBuf.Modality.SEALED -> Modality.SEALED
                else -> Modality.FINAL
            }
        }

        /**
         * Always throws; it stands in as the body of functions that can only be inlined.
         */
        @JvmStatic
        fun throwReifiedUnsupported(): Nothing {
            throw UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.")
        }

        /**
         * Sizes the map through calculateCapacity, so 9 expected entries give an initial capacity
         * of 13.
         */
        @JvmStatic
        fun newHashMapWithCapacity(expectedSize: Int): HashMap<Any, Any> {
            return HashMap(calculateCapacity(expectedSize))
        }

        // Drops the stack frames up to and including the last one belonging to the given class
        @JvmStatic
        fun removeFrameworkFrames(e: Throwable, from: String): Throwable {
            // The loop keeps the last matching frame, not the first. If no frame belongs to from,
            // the index stays -1 and the whole trace is kept. For frames [CoreHelpers,
            // CoreHelpers, Caller] the index is 1, leaving [Caller].
            val stackTrace = e.stackTrace
            val size = stackTrace.size
            var firstFromIndex = -1
            for (i in 0 until size) {
                val it = stackTrace[i].className
                if (from == it)
                    firstFromIndex = i
            }
            val from = firstFromIndex + 1
            e.stackTrace = Arrays.copyOfRange(stackTrace, from, size)
            return e
        }

        /**
         * A null arg is appended as the text null.
         */
        @JvmStatic
        fun concatenate(begin: String, arg: Any?): String {
            return begin + arg
        }

        /**
         * Null, PRIVATE and any value not listed map to PRIVATE.
         */
        @JvmStatic
        fun mapVisibility(visibility: ProtoBuf.Visibility?): DescriptorVisibility {
            return when (visibility) {
                ProtoBuf.Visibility.PUBLIC -> DescriptorVisibilities.PUBLIC
                ProtoBuf.Visibility.PROTECTED -> DescriptorVisibilities.PROTECTED
                ProtoBuf.Visibility.INTERNAL -> DescriptorVisibilities.INTERNAL
                ProtoBuf.Visibility.LOCAL -> DescriptorVisibilities.LOCAL
                ProtoBuf.Visibility.PRIVATE_TO_THIS -> DescriptorVisibilities.PRIVATE_TO_THIS
                else -> DescriptorVisibilities.PRIVATE
            }
        }

        /**
         * Maps 0 to 6 to the next value, so 3 gives 4; everything else, including 7 and negatives,
         * gives 0.
         */
        @JvmStatic
        fun shiftLevel(level: Int): Int {
            return when (level) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                6 -> 7
                else -> 0
            }
        }

        /**
         * Puts the parent directories of the given libraries at the front of the loader's
         * nativeLibraryDirectories. A set merges duplicates, and directories already listed are
         * removed first, so only new ones are prepended. An empty input returns before the loader
         * is touched, and the prepend runs while holding the JvmTypeFactory class lock.
         */
        @JvmStatic
        fun installNativeLibraryPaths(loader: ClassLoader, nativeLibraryPaths: Set<File>) {
            if (nativeLibraryPaths.isEmpty()) return

            val librariesParentDir = HashSet<File>()
            for (nativeLibrary in nativeLibraryPaths) {
                Log.d(
                    "Splitcompat",
                    "Adding native library parent directory: ${nativeLibrary.getParentFile().getAbsolutePath()}"
                )
                librariesParentDir.add(nativeLibrary.getParentFile());
            }

            val pathList = getPathList(loader)
            val field = SharedUtils.arrayField(pathList, "nativeLibraryDirectories", File::class.java)
            librariesParentDir.removeAll(listOf(*field.get() as Array<File>))
            synchronized(JvmTypeFactory::class.java) {
                Log.d("Splitcompat", "Adding directories " + librariesParentDir.size)
                field.prependAll(librariesParentDir)
            }
        }

        @JvmStatic
        fun addIfNotNull(collection: MutableCollection<Any>, element: Any?) {
            if (element != null) collection.add(element)
        }

        /**
         * Null-safe: two nulls are equal, and otherwise a.equals(b) decides.
         */
        @JvmStatic
        fun areEqual(a: Any?, b: Any?): Boolean {
            return a == b
        }

        /**
         * The result is at least 3; above that it adds about a third plus one, so 9 gives 13, and
         * a map at the default load factor holds expectedSize entries without resizing.
         */
        @JvmStatic
        fun calculateCapacity(expectedSize: Int): Int {
            return if (expectedSize < 3) 3
            else expectedSize + (expectedSize / 3) + 1
        }

        /**
         * Empty input gives the shared empty list, and one element gives a new one-element list.
         * Larger lists are trimmed in place and the same mutable object is returned, so later
         * changes to the input show through.
         */
        @JvmStatic
        fun compactList(list: ArrayList<*>): List<*> {
            checkArgumentNotNull(list, "\$this\$compact")
            return when (list.size) {
                0 -> emptyList<Any?>()
                1 -> listOf(list.first())
                else -> {
                    list.trimToSize()
                    list
                }
            }
        }

        @JvmStatic
        fun compareInts(a: Int, b: Int): Int {
            // Same sign convention as Integer.compare, always exactly -1, 0 or 1.
            return if (a < b) -1 else if (a == b) 0 else 1
        }

        @JvmStatic
        fun buildNonNullMessage(paramName: String): String {
            // Takes frame 4 of the current thread's stack as the method whose parameter was null.
            // The frames counted include getStackTrace and each helper in between, so which method
            // is named depends on the exact call depth.
            val stackTrace = Thread.currentThread().stackTrace
            val element = stackTrace[4]
            return "Parameter specified as non-null is null: method " +
                    element.className + "." + element.methodName +
                    ", parameter " + paramName
        }
    }
}
