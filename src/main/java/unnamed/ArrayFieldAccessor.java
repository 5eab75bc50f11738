/*
 * Grows the array held in a reflected field by building a new array of the field's component type,
 * copying the old elements and the new ones into it, and writing it back through the inherited get
 * and set.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * An array field of an object, to which elements can be added at the end or at the front.
 */
public final class ArrayFieldAccessor extends SharedUtils.FieldAccessor {
    public final Class<?> elementType;

    public ArrayFieldAccessor(Object owner, Field field, Class<?> elementType) {
        super(owner, field);
        this.elementType = elementType;
    }

    public void appendAll(Collection<?> elements) {
        Object[] current = (Object[]) get();
        // A null field counts as empty, so appending [a, b] to null gives [a, b].
        int size = current == null ? 0 : current.length;
        Object[] joined = (Object[]) Array.newInstance(field.getType().getComponentType(), size + elements.size());
        if (current != null) {
            System.arraycopy(current, 0, joined, 0, size);
        }
        int i = size;
        for (Object element : elements) {
            // An element that is not an elementType throws ClassCastException before set runs, so
            // the field keeps its old array.
            joined[i++] = elementType.cast(element);
        }
        set(joined);
    }

    public void prependAll(Collection<?> elements) {
        Object[] current = (Object[]) get();
        int size = current == null ? 0 : current.length;
        Object[] joined = (Object[]) Array.newInstance(field.getType().getComponentType(), size + elements.size());
        int i = 0;
        for (Object element : elements) {
            joined[i++] = elementType.cast(element);
        }
        if (current != null) {
            // Old elements start after the new ones: prepending [x] to [a, b] gives [x, a, b].
            System.arraycopy(current, 0, joined, elements.size(), size);
        }
        set(joined);
    }
}
