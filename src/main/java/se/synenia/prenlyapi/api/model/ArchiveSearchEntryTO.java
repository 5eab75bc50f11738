/*
 * Holds one archive search hit as Jackson reads it from JSON: each field is filled from the key
 * named in its annotation, and unknown keys are skipped. The getters hand back the fields as read.
 * getIssueIdentifier joins the nested title id and issue id, and equals and hashCode let hits be
 * compared by content rather than by reference.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;

/**
 * One search hit. Every nested part but hitBoxes may be missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchEntryTO {

    @JsonProperty("description")
    private String description;

    @JsonProperty("excerpt")
    private String excerpt;

    @JsonProperty("headline")
    private String headline;

    @JsonProperty("type")
    private String type;

    @JsonProperty("issue")
    private SearchIssueTO issue;

    @JsonProperty("section")
    private SearchSectionTO section;

    @JsonProperty("replica")
    private SearchReplicaTO replica;

    @JsonProperty("article")
    private SearchArticleTO article;

    @JsonProperty("title")
    private SearchTitleTO title;

    @JsonProperty("hit_boxes")
    private List<HitBoxTO> hitBoxes;

    @JsonProperty("media")
    private MediaTO media;

    public ArchiveSearchEntryTO() {}

    public String getDescription() {
        return description;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getHeadline() {
        return headline;
    }

    public String getType() {
        return type;
    }

    public SearchIssueTO getIssue() {
        return issue;
    }

    public SearchSectionTO getSection() {
        return section;
    }

    public SearchReplicaTO getReplica() {
        return replica;
    }

    public SearchArticleTO getArticle() {
        return article;
    }

    public SearchTitleTO getTitle() {
        return title;
    }

    public List<HitBoxTO> getHitBoxes() {
        return hitBoxes;
    }

    public MediaTO getMedia() {
        return media;
    }

    /**
     * Both title and issue must be present, since their ids are read without a null check.
     */
    public IssueIdentifier getIssueIdentifier() {
        return new IssueIdentifier(title.getId(), issue.getId());
    }

    /**
     * Equality covers the text fields, issue, title, article and section only, so two entries that
     * differ just in replica, hit boxes or media are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ArchiveSearchEntryTO that = (ArchiveSearchEntryTO) o;
        // True only when all eight pairs match; Objects.equals counts two nulls as equal and uses
        // the nested transfer objects' own equals.
        return !(!Objects.equals(description, that.description)
                || !Objects.equals(excerpt, that.excerpt)
                || !Objects.equals(headline, that.headline)
                || !Objects.equals(type, that.type)
                || !Objects.equals(issue, that.issue)
                || !Objects.equals(title, that.title)
                || !Objects.equals(article, that.article)
                || !Objects.equals(section, that.section));
    }

    @Override
    public int hashCode() {
        // Title is left out here although equals uses it, so hits that differ only in title get
        // the same hash without being equal; the contract still holds.
        return Objects.hash(description, excerpt, headline, type, issue, section, article);
    }

    @Override
    public String toString() {
        // Replica, hit boxes and media are not printed.
        return "ArchiveSearchResult{"
                + "description='" + description + '\''
                + ", excerpt='" + excerpt + '\''
                + ", headline='" + headline + '\''
                + ", type='" + type + '\''
                + ", issue=" + issue
                + ", section=" + section
                + ", article=" + article
                + ", title=" + title
                + '}';
    }
}
