package unnamed;

import org.jetbrains.annotations.NotNull;

public final class UShortValue extends LiteralConstant {
    public UShortValue(short value) {
        super(value);
    }

    @Override
    @NotNull
    public final TypeModel getType(@NotNull ModuleContext module) {
        CoreHelpers.checkArgumentNotNull(module, "module");
        ClassIdentifier classId = BuiltInNames.FQ_NAMES.uShort;
        CoreHelpers.checkNotNullState(classId, "KotlinBuiltIns.FQ_NAMES.uShort");
        ClassModel classModel = ModuleLookup.findClass(module, classId);
        // A missing UShort class or default type yields an error type instead of throwing.
        if(classModel != null) {
            SimpleTypeModel type = classModel.getDefaultType();
            if(type != null) {
                return type;
            }
        }
        return ErrorTypes.createErrorType("Unsigned type UShort not found");
    }

    @Override
    @NotNull
    public final String toString() {
        // Prints the signed short value. A stored 0xFFFF appears as "-1.toUShort()", not as 65535.
        return (int) ((Number) this.value).shortValue() + ".toUShort()";
    }
}
