/*
 * Holds one full-screen ad as Jackson reads it from JSON. Jackson fills the private fields through
 * the no-argument constructor and skips unknown keys, and the getters return the stored values
 * unchanged.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A full-screen ad given as HTML for each orientation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InterstitialAdTO {

    @JsonProperty("id")
    private String id;

    /**
     * Stays null when script_portrait is missing, as scriptLandscape does; no fallback HTML is put
     * in.
     */
    @JsonProperty("script_portrait")
    private String scriptPortrait;

    @JsonProperty("script_landscape")
    private String scriptLandscape;

    public InterstitialAdTO() {}

    public String getId() {
        return id;
    }

    public String getScriptPortrait() {
        return scriptPortrait;
    }

    public String getScriptLandscape() {
        return scriptLandscape;
    }
}
