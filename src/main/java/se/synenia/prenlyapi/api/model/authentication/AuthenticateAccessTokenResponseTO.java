package se.synenia.prenlyapi.api.model.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of a sign-in: the user token later requests carry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticateAccessTokenResponseTO {

    @JsonProperty("prenly_user_token")
    private String prenlyUserToken;

    public AuthenticateAccessTokenResponseTO() {}

    public String getPrenlyUserToken() {
        return prenlyUserToken;
    }
}
