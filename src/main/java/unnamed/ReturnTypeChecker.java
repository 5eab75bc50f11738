/*
 * Family of Check rules that accept a function only when its return type equals one given built-in
 * type. Each subclass supplies a type name for the description and a provider function. check gets
 * the built-ins from the function descriptor, runs the provider on them to obtain the expected
 * type, and compares that type with the declared return type. Boolean, Int and Unit variants are
 * each exposed as a singleton INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.util.Check;

public abstract class ReturnTypeChecker implements Check {
    @NotNull
    public final Function1<KotlinBuiltIns, KotlinType> typeProvider;
    @NotNull
    public final String description;

    public ReturnTypeChecker(String typeName, Function1 typeProvider, DefaultConstructorMarker marker) {
        this.typeProvider = typeProvider;
        // Example: the type name "Int" gives the description "must return Int".
        description = Intrinsics.stringPlus("must return ", typeName);
    }

    @Override
    public final boolean check(@NotNull FunctionDescriptor functionDescriptor) {
        CoreHelpers.checkArgumentNotNull(functionDescriptor, "functionDescriptor");

        // The test is equality of the two type objects, so a return type that merely conforms to
        // the expected type without equalling it does not pass.
        return CoreHelpers.areEqual(functionDescriptor.getReturnType(), typeProvider.invoke(DescriptorUtilsKt.getBuiltIns(functionDescriptor)));
    }

    @Override
    @Nullable
    public final String invoke(@NotNull FunctionDescriptor functionDescriptor) {
        CoreHelpers.checkArgumentNotNull(functionDescriptor, "functionDescriptor");
        // The reason text comes from the shared Check default for this check.
        return Check.DefaultImpls.invoke(this, functionDescriptor);
    }

    @Override
    @NotNull
    public final String getDescription() {
        return description;
    }

    public static final class ReturnsBoolean extends ReturnTypeChecker {
        public static final ReturnsBoolean INSTANCE = new ReturnsBoolean();

        public ReturnsBoolean() {
            super("Boolean", BooleanTypeProvider.INSTANCE, null);
        }
    }

    public static final class ReturnsInt extends ReturnTypeChecker {
        public static final ReturnsInt INSTANCE = new ReturnsInt();

        public ReturnsInt() {
            super("Int", IntTypeProvider.INSTANCE, null);
        }
    }

    public static final class ReturnsUnit extends ReturnTypeChecker {
        public static final ReturnsUnit INSTANCE = new ReturnsUnit();

        public ReturnsUnit() {
            super("Unit", UnitTypeProvider.INSTANCE, null);
        }
    }
}
