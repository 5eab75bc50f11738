package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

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
}
