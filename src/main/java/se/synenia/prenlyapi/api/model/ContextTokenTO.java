package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A context token and how many seconds it stays valid from now.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextTokenTO {

    @JsonProperty("token")
    private String token;

    @JsonProperty("expires_in_seconds")
    private long expiresInSeconds;

    public ContextTokenTO() {}

    public String getToken() {
        return token;
    }

    public long getExpiresInSeconds() {
        return expiresInSeconds;
    }
}
