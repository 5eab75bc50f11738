package se.synenia.media.reader.event;

/**
 * Posted when push notifications were switched on or off at the server. Silent pushes (the ones
 * that start automatic downloads) are reported apart from visible ones.
 */
public class NotificationStatusChangedEvent {

    private final boolean activated;
    private final boolean silent;

    public NotificationStatusChangedEvent(boolean activated, boolean silent) {
        this.activated = activated;
        this.silent = silent;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isSilent() {
        return silent;
    }
}
