/*
 * Holds the title part of a search hit: an int id and a name that Jackson fills from JSON and the
 * getters return unchanged.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The title of a search hit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTitleTO {

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    public SearchTitleTO() {}

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
