/*
 * Holds a callback and an empty observer set. On construction it registers a new HostObserver,
 * bound to this object, with the owner's registry.
 */
package unnamed;

import java.util.HashSet;

public final class ObserverSet {

    public final Callbacks.Callback listener;

    public final HashSet observers;

    public ObserverSet(ComponentHost owner, Callbacks.Callback listener) {
        this.listener = listener;
        HostObserver observer = new HostObserver(this);
        owner.registry.add(observer);
        this.observers = new HashSet<>();
    }
}
