/*
 * Reaches framework fields by reflection: findField locates a field by name in the class chain,
 * field and arrayField wrap it with its owner, and FieldAccessor reads and writes the value. Every
 * failure becomes a FieldAccessException naming the field and the types involved.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Reflective access to fields of framework objects, such as the class loader's path list.
 */
public final class SharedUtils {
    /**
     * Private so this holder of static helpers is never instantiated.
     */
    private SharedUtils() {
    }

    /** The value of one field of one object. */
    public static class FieldAccessor {
        public final Object owner;
        public final Field field;

        public FieldAccessor(Object owner, Field field) {
            this.owner = owner;
            this.field = field;
        }

        public Object get() {
            try {
                return field.get(owner);
            } catch (IllegalAccessException e) {
                // setAccessible was already called in findField, so this path mainly covers fields
                // found some other way.
                throw new FieldAccessException(String.format("Failed to get value of field %s of type %s on object of type %s",
                        field.getName(), field.getType().getName(), owner.getClass().getName()), e);
            }
        }

        public void set(Object value) {
            try {
                // A value of the wrong type makes Field.set throw IllegalArgumentException, which
                // passes through without wrapping.
                field.set(owner, value);
            } catch (IllegalAccessException e) {
                throw new FieldAccessException(String.format("Failed to set value of field %s of type %s on object of type %s",
                        field.getName(), field.getType().getName(), owner.getClass().getName()), e);
            }
        }
    }

    /** The field of that name declared by the object's class or a superclass, made accessible. */
    public static Field findField(Object owner, String name) {
        // Walks from the runtime class up to Object; the first match wins, so a subclass field
        // hides a superclass field of the same name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        // Reached only when no class in the chain declares the name; there is no underlying
        // exception, so the cause is null.
        throw new FieldAccessException(String.format("Failed to find a field named %s on an object of instance %s",
                name, owner.getClass().getName()), null);
    }

    public static FieldAccessor field(Object owner, String name, Class<?> type) {
        return new FieldAccessor(owner, checkType(findField(owner, name), type));
    }

    /**
     * Unlike field(), this does no type check here and passes the element type on to
     * ArrayFieldAccessor.
     */
    public static ArrayFieldAccessor arrayField(Object owner, String name, Class<?> elementType) {
        return new ArrayFieldAccessor(owner, findField(owner, name), elementType);
    }

    private static Field checkType(Field field, Class<?> type) {
        // The requested type must accept the field's declared type. For example, asking for
        // Object.class fits any reference field, asking for String.class on an Object field fails,
        // and asking for Integer.class on an int field fails.
        if (!type.isAssignableFrom(field.getType())) {
            throw new FieldAccessException(String.format("Field %s is of type %s, not %s",
                    field.getName(), field.getType().getName(), type.getName()), null);
        }
        return field;
    }
}
