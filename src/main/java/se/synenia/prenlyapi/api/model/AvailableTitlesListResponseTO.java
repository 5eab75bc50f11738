/*
 * Jackson binds the titles list to this class and ignores unknown fields.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of the titles endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableTitlesListResponseTO {

    /**
     * Null when the body has no titles field.
     */
    @JsonProperty("titles")
    private List<TitleTO> titles;

    public AvailableTitlesListResponseTO() {}

    public List<TitleTO> getTitles() {
        return titles;
    }
}
