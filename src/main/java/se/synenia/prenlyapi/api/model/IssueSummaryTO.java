/*
 * Describes an issue as Jackson reads it from JSON. The two dates are kept as raw text and parsed
 * with Joda-Time on each getter call, so bad text fails only when read, not while the body is
 * parsed. mainIssues and insertIssues hold the same type nested.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * An issue as the issue endpoints describe it, also when it is named as a main or insert issue of
 * another. Dates arrive as ISO-8601 text and are parsed when read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueSummaryTO {

    @JsonProperty("id")
    private String id;

    /**
     * A primitive int, so a missing title_id reads as 0.
     */
    @JsonProperty("title_id")
    private int titleId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("publication_date")
    private String publicationDate;

    @JsonProperty("last_modified")
    private String lastModified;

    @JsonProperty("thumbnail")
    private MediaTO thumbnail;

    @JsonProperty("parts")
    private List<String> parts;

    @JsonProperty("main_issues")
    private List<IssueSummaryTO> mainIssues;

    @JsonProperty("insert_issues")
    private List<IssueSummaryTO> insertIssues;

    public IssueSummaryTO() {}

    public String getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * Parses again on each call with LocalDate.parse, which accepts ISO date text and throws
     * IllegalArgumentException on anything else; a missing key gives null.
     */
    public LocalDate getPublicationDate() {
        return publicationDate == null ? null : LocalDate.parse(publicationDate);
    }

    /**
     * DateTime.parse keeps the offset written in the text instead of converting to the default
     * zone; null text gives null.
     */
    public DateTime getLastModified() {
        return lastModified == null ? null : DateTime.parse(lastModified);
    }

    public MediaTO getThumbnail() {
        return thumbnail;
    }

    public List<String> getParts() {
        return parts;
    }

    public List<IssueSummaryTO> getMainIssues() {
        return mainIssues;
    }

    public List<IssueSummaryTO> getInsertIssues() {
        return insertIssues;
    }
}
