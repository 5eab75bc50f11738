package se.synenia.media.reader.event;

/**
 * Posted when the user token changed; "" after a logout.
 */
public class UserTokenUpdatedEvent {

    public final String userToken;

    public UserTokenUpdatedEvent(String userToken) {
        this.userToken = userToken;
    }
}
