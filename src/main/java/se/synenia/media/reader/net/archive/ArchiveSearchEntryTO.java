/*
 * Holds one entry of an archive search response, filled by Jackson from JSON keys such as
 * "headline" and "issue" with unknown keys ignored, or built directly through the full
 * constructor. The nested Search*TO objects are kept as received, and getIssueIdentifier combines
 * the title id and issue id into a domain IssueIdentifier. Equality, hashing and the text form
 * each cover a different subset of the fields, so two entries that differ only in replica or media
 * compare equal.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.prenlyapi.api.model.*;

/**
 * Ignoring unknown properties lets a response carry extra keys without failing deserialization.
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

    @JsonProperty("media")
    private SearchMediaTO media;

    /**
     * Jackson uses this constructor before setting the annotated private fields.
     */
    public ArchiveSearchEntryTO() {}

    public ArchiveSearchEntryTO(String description, String excerpt, String headline, String type,
                                SearchIssueTO issue, SearchSectionTO section,
                                SearchReplicaTO replica, SearchArticleTO article,
                                SearchTitleTO title, SearchMediaTO media) {
        this.description = description;
        this.excerpt = excerpt;
        this.headline = headline;
        this.type = type;
        this.issue = issue;
        this.section = section;
        this.replica = replica;
        this.article = article;
        this.title = title;
        this.media = media;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ArchiveSearchEntryTO that = (ArchiveSearchEntryTO) o;
        // Returns true only when none of the eight compared fields differ; Objects.equals treats
        // two nulls as equal, and replica and media are not compared.
        return !(!Objects.equals(description, that.description)
                || !Objects.equals(excerpt, that.excerpt)
                || !Objects.equals(headline, that.headline)
                || !Objects.equals(type, that.type)
                || !Objects.equals(issue, that.issue)
                || !Objects.equals(title, that.title)
                || !Objects.equals(article, that.article)
                || !Objects.equals(section, that.section));
    }

    public SearchArticleTO getArticle() {
        return article;
    }

    public String getDescription() {
        return description;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getHeadline() {
        return headline;
    }

    public SearchIssueTO getIssue() {
        return issue;
    }

    /**
     * Needs both title and issue to be non-null; if either is missing, this throws
     * NullPointerException.
     */
    public IssueIdentifier getIssueIdentifier() {
        return new IssueIdentifier(title.getId(), issue.getId());
    }

    public SearchMediaTO getMedia() {
        return media;
    }

    public SearchReplicaTO getReplica() {
        return replica;
    }

    public SearchSectionTO getSection() {
        return section;
    }

    public SearchTitleTO getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares (title is left out), so equal entries
        // still get equal hash codes.
        return Objects.hash(description, excerpt, headline, type, issue, section, article);
    }

    @Override
    public String toString() {
        // Prints every field except replica and media.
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
