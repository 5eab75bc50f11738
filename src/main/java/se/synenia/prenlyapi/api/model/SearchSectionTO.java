package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The section of a search hit. Read through its public fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSectionTO {

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    public SearchSectionTO() {}
}
