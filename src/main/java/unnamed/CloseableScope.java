/*
 * Lets a coroutine scope be closed through Closeable, for example in try-with-resources.
 */
package unnamed;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

/**
 * A coroutine scope that closing cancels.
 */
public final class CloseableScope implements CoroutineScope, Closeable {
    private final CoroutineContext context;

    public CloseableScope(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    @Override
    public void close() {
        // Cancels the Job in context with no cause; without a Job this does nothing, and repeated
        // closes are harmless.
        JobKt.cancel(context, null);
    }
}
