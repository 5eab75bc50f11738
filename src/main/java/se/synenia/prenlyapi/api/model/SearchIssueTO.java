/*
 * Holds the issue part of a search hit. The publication date is kept as text and parsed only when
 * it is asked for.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.LocalDate;

/**
 * The issue of a search hit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchIssueTO {

    @JsonProperty("id")
    private String id;

    @JsonProperty("publication_date")
    private String publicationDate;

    @JsonProperty("default_view")
    private String defaultView;

    public SearchIssueTO() {}

    public String getId() {
        return id;
    }

    /**
     * Runs Joda LocalDate.parse with the ISO date format on each call and throws
     * IllegalArgumentException for any other text; null stays null.
     */
    public LocalDate getPublicationDate() {
        return publicationDate == null ? null : LocalDate.parse(publicationDate);
    }

    public String getDefaultView() {
        return defaultView;
    }
}
