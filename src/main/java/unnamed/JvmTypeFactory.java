/*
 * Converts between JVM type descriptors and JvmType values. createFromString parses a descriptor
 * by its first character, toJvmString writes one back, and boxType maps a primitive to its
 * wrapper's object type. Void is a Primitive holding null: toJvmString turns it back into V and
 * boxType returns it unchanged. The single INSTANCE holds no state.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType;
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmClassName;
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType;

/**
 * Makes kotlin-reflect JvmTypes from descriptors and back (role: kotlin-reflect's JvmTypeFactoryImpl,
 * private there).
 */
public final class JvmTypeFactory {
    public static final JvmTypeFactory INSTANCE = new JvmTypeFactory();

    private JvmTypeFactory() {
    }

    /** The wrapper class type of a primitive type; other types as they are. */
    public Object boxType(Object type) {
        // The null check leaves out void, which has no wrapper. For int, the wrapper
        // java.lang.Integer becomes the object type with internal name java/lang/Integer.
        if (type instanceof JvmType.Primitive && ((JvmType.Primitive) type).getJvmPrimitiveType() != null) {
            JvmPrimitiveType primitive = ((JvmType.Primitive) type).getJvmPrimitiveType();
            return createObjectType(JvmClassName.byFqNameWithoutInnerClasses(primitive.getWrapperFqName()).getInternalName());
        }
        return type;
    }

    /** The type of a descriptor such as I, [J, V or Ljava/lang/String;. */
    public Object createFromString(String representation) {
        // Checked first because charAt(0) on an empty string would throw
        // StringIndexOutOfBoundsException.
        if (representation.isEmpty()) {
            throw new IllegalArgumentException("empty string as JvmType");
        }
        char first = representation.charAt(0);
        for (JvmPrimitiveType primitive : JvmPrimitiveType.values()) {
            if (primitive.getDesc().charAt(0) == first) {
                return new JvmType.Primitive(primitive);
            }
        }
        if (first == 'V') {
            return new JvmType.Primitive(null);
        }
        if (first == '[') {
            return new JvmType.Array((JvmType) createFromString(representation.substring(1)));
        }
        // Anything else must look like L...; and Ljava/lang/String; gives an Object with internal
        // name java/lang/String, with the L and the semicolon stripped.
        if (first != 'L' || !representation.endsWith(";")) {
            throw new IllegalArgumentException("Type that is not primitive nor array should be Object, but '" + representation + "' was found");
        }
        return new JvmType.Object(representation.substring(1, representation.length() - 1));
    }

    public Object createObjectType(String internalName) {
        return new JvmType.Object(internalName);
    }

    public Object getJavaLangClassType() {
        return createObjectType("java/lang/Class");
    }

    /** The descriptor of a type, the inverse of createFromString. */
    public String toJvmString(Object type) {
        if (type instanceof JvmType.Array) {
            // One [ is written per array level, so an Array of Primitive int writes [I.
            return "[" + toJvmString(((JvmType.Array) type).getElementType());
        }
        if (type instanceof JvmType.Primitive) {
            JvmPrimitiveType primitive = ((JvmType.Primitive) type).getJvmPrimitiveType();
            return primitive != null ? primitive.getDesc() : "V";
        }
        // Any other type is cast to JvmType.Object, so a value of another class throws
        // ClassCastException.
        return "L" + ((JvmType.Object) type).getInternalName() + ";";
    }
}
