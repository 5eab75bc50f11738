/*
 * A zero-argument function that returns a fresh iterator over the stored array on each invoke. The
 * array can therefore be walked again and again.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Lambda;

public final class VarargsInvoker extends Lambda implements Function0 {
    public final Object[] values;

    public VarargsInvoker(Object[] values) {
        super(0);
        this.values = values;
    }

    @Override
    public final Object invoke() {
        return ArrayIteratorKt.iterator(this.values);
    }
}
