/*
 * Wraps a me response so callers read its user, global event data and favourite title ids without
 * null checks. unwrap keeps the response, and each getter reads it again when called. getFavorites
 * hands the favourites part to a Favorites wrapper that follows the same rule. Missing strings
 * become empty strings, and missing maps and lists become empty collections.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.User;
import se.synenia.prenlyapi.api.model.MeTO;

/**
 * Reads the me answer as the values the app stores: the user, the global event data and the
 * favourite title ids. Parts the server left out read as empty.
 */
public final class MeResponses {

    private MeResponses() {
    }

    public static Me unwrap(MeTO response) {
        return new Me(response);
    }

    public static final class Me {
        private final MeTO response;

        Me(MeTO response) {
            this.response = response;
        }

        public User getUser() {
            MeTO.UserTO user = response.getUser();
            // A missing user gives a user with empty account id and customer number and a null
            // first name, not null.
            if (user == null) {
                return new User("", "", null);
            }
            return new User(orEmpty(user.getAccountId()), orEmpty(user.getCustomerNumber()), user.getFirstname());
        }

        public Map<String, String> getGlobalEventData() {
            Map<String, String> data = response.getGlobalEventData();
            return data == null ? Collections.<String, String>emptyMap() : data;
        }

        public Favorites getFavorites() {
            return new Favorites(response.getFavorites());
        }
    }

    public static final class Favorites {
        private final MeTO.FavoritesTO favorites;

        Favorites(MeTO.FavoritesTO favorites) {
            this.favorites = favorites;
        }

        public List<Integer> getTitleIds() {
            // The favourites part may itself be null, so both it and its list are checked before
            // falling back to the empty list.
            List<Integer> titleIds = favorites == null ? null : favorites.getTitleIds();
            return titleIds == null ? Collections.<Integer>emptyList() : titleIds;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
