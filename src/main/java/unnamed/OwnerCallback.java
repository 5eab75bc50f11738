/*
 * Listens for state changes on a StateTracker and releases the object from its provider whenever
 * the reported state is not background.
 */
package unnamed;

import java.util.Objects;

public final class OwnerCallback implements StateTracker.Listener {

    public final StateTracker owner;

    public OwnerCallback(StateTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(boolean background) {
        StateTracker tracker = this.owner;
        Objects.requireNonNull(tracker);
        if (!background) {
            tracker.provider.get().release();
        }
    }
}
