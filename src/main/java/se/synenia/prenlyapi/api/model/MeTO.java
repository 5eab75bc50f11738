/*
 * Models the body for the signed-in user as three parts that Jackson fills from JSON: UserTO for
 * the account fields, a free-form string map, and FavoritesTO with favourite title ids. Both
 * nested classes are static and have their own no-argument constructor, so Jackson can build them
 * without an outer instance.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Body of the me endpoint: the signed-in user, the data the app attaches to analytics events, and
 * the account's favourite titles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeTO {

    @JsonProperty("user")
    private UserTO user;

    /**
     * Keys and values stay strings exactly as sent, and a missing key leaves the map null.
     */
    @JsonProperty("global_event_data")
    private Map<String, String> globalEventData;

    @JsonProperty("favorites")
    private FavoritesTO favorites;

    public MeTO() {}

    public UserTO getUser() {
        return user;
    }

    public Map<String, String> getGlobalEventData() {
        return globalEventData;
    }

    public FavoritesTO getFavorites() {
        return favorites;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserTO {

        @JsonProperty("account_id")
        private String accountId;

        @JsonProperty("customer_number")
        private String customerNumber;

        @JsonProperty("firstname")
        private String firstname;

        public UserTO() {}

        public String getAccountId() {
            return accountId;
        }

        public String getCustomerNumber() {
            return customerNumber;
        }

        public String getFirstname() {
            return firstname;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FavoritesTO {

        /**
         * Title ids as Integer objects; the list is null when title_ids is absent.
         */
        @JsonProperty("title_ids")
        private List<Integer> titleIds;

        public FavoritesTO() {}

        public List<Integer> getTitleIds() {
            return titleIds;
        }
    }
}
