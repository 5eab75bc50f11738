/*
 * Constant value of Kotlin type UShort. It resolves its type by looking up the UShort class across
 * a module's dependencies, and it renders itself as the short value followed by .toUShort().
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.resolve.constants.UnsignedValueConstant;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils;

public final class UShortValue extends UnsignedValueConstant<Short> {
    public UShortValue(short value) {
        super(value);
    }

    @Override
    @NotNull
    public final KotlinType getType(@NotNull ModuleDescriptor module) {
        CoreHelpers.checkArgumentNotNull(module, "module");
        ClassId classId = StandardNames.FqNames.uShort;
        // Guards the class id read from the standard names table before it is used for the lookup.
        CoreHelpers.checkNotNullState(classId, "KotlinBuiltIns.FQ_NAMES.uShort");
        ClassDescriptor classModel = FindClassInModuleKt.findClassAcrossModuleDependencies(module, classId);
        // If the class is not found or has no default type, an error type of kind
        // NOT_FOUND_UNSIGNED_TYPE is returned instead, so the method never returns null.
        if(classModel != null) {
            SimpleType type = classModel.getDefaultType();
            if(type != null) {
                return type;
            }
        }
        return ErrorUtils.createErrorType(ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "UShort");
    }

    @Override
    @NotNull
    public final String toString() {
        // The value is printed as a signed short widened to int, so the bit pattern 0xFFFF shows
        // as -1.toUShort() rather than 65535.
        return (int) ((Number) this.getValue()).shortValue() + ".toUShort()";
    }
}
