package unnamed;

/**
 * A channel of events whose listeners turn each event into the value passed on.
 */
public final class EventChannel {

    private EventChannel() {
    }

    /** Turns one event into the value the channel passes on. */
    public interface Listener {
        Object transform(Object event);
    }
}
