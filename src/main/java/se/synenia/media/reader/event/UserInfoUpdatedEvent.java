package se.synenia.media.reader.event;

import se.synenia.domain.model.User;

/**
 * Posted after the user's details were fetched and stored.
 */
public class UserInfoUpdatedEvent {

    public final User user;

    public UserInfoUpdatedEvent(User user) {
        this.user = user;
    }
}
