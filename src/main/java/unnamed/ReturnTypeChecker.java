package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes a function only if its return type equals one built-in type. Each subclass supplies that
 * type and the name used in messages.
 */
public abstract class ReturnTypeChecker implements FunctionCheck {
    @NotNull
    public final Function1<BuiltInTypes, TypeModel> typeProvider;
    @NotNull
    public final String description;

    public ReturnTypeChecker(String valid, Function1 type, DefaultConstructorMarker marker) {
        typeProvider = type;
        // For example, ReturnsInt gets the description "must return Int".
        description = Intrinsics.stringPlus("must return ", valid);
    }

    @Override
    public final boolean isApplicable(@NotNull FunctionDecl functionDescriptor) {
        CoreHelpers.checkArgumentNotNull(functionDescriptor, "functionDescriptor");

        // The expected type is resolved from the function's own built-ins on every call. It is
        // compared with areEqual, not by subtyping.
        return CoreHelpers.areEqual(functionDescriptor.getReturnType(), (TypeModel) typeProvider.invoke(DescriptorHelpers.builtIns(functionDescriptor)));
    }

    @Override
    @Nullable
    public final String getInvalidReason(@NotNull FunctionDecl functionDescriptor) {
        CoreHelpers.checkArgumentNotNull(functionDescriptor, "functionDescriptor");
        // The reason text comes from the shared FunctionCheck default for this check.
        return FunctionCheck.Defaults.invalidReason(this, functionDescriptor);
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
