/*
 * Checks that TypedDispatcher.LIFECYCLE_END_EVENTS maps a lifecycle event to the one that ends it:
 * ON_STOP to ON_DESTROY, ON_START to ON_STOP.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;

public class TypedDispatcherTest {

    @Test
    public void aStoppedLifecycleEndsWithItsDestroyEvent() {
        assertEquals(Lifecycle.Event.ON_DESTROY, TypedDispatcher.LIFECYCLE_END_EVENTS.apply(Lifecycle.Event.ON_STOP));
        assertEquals(Lifecycle.Event.ON_STOP, TypedDispatcher.LIFECYCLE_END_EVENTS.apply(Lifecycle.Event.ON_START));
    }
}
