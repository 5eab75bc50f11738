/*
 * Carries the summary of one issue as Jackson reads it: a list of teasers, a label, a description
 * and an article count, each returned as stored.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Summary data of one issue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueMetaDataTO {

    @JsonProperty("teasers")
    private List<TeaserTO> teasers;

    @JsonProperty("issue_label")
    private String issueLabel;

    /**
     * A primitive int, so a missing article_count reads as 0 rather than null.
     */
    @JsonProperty("article_count")
    private int articleCount;

    @JsonProperty("issue_description")
    private String issueDescription;

    public IssueMetaDataTO() {}

    public List<TeaserTO> getTeasers() {
        return teasers;
    }

    public String getIssueLabel() {
        return issueLabel;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public String getIssueDescription() {
        return issueDescription;
    }
}
