package unnamed;

/**
 * An observer registered on a ComponentHost on behalf of an ObserverSet.
 */
public final class HostObserver {
    public final ObserverSet owner;

    public HostObserver(ObserverSet owner) {
        this.owner = owner;
    }
}
