/*
 * Writes every element of an array of any component type, primitive arrays included, through one
 * element writer.
 */
package unnamed;

import java.lang.reflect.Array;

import javax.annotation.Nullable;

public final class ArrayTypeAdapter extends ParameterWriter<Object> {
    public final ParameterWriter elementAdapter;

    public ArrayTypeAdapter(ParameterWriter elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    @Override
    public final void write(RequestAssembly request, @Nullable Object values) {
        // A null array writes nothing, so the element writer is never called.
        if(values == null) {
            return;
        }
        // java.lang.reflect.Array reads object and primitive arrays alike; elements go out in
        // index order, with primitives boxed.
        int length = Array.getLength(values);
        for(int i = 0; i < length; ++i) {
            this.elementAdapter.write(request, Array.get(values, i));
        }
    }
}
