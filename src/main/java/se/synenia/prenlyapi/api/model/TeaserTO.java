/*
 * Holds one teaser of an issue: the article id, kept as text, and its headline, both filled by
 * Jackson and null when their key is missing.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An article an issue puts forward.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeaserTO {

    @JsonProperty("article_id")
    private String articleId;

    @JsonProperty("headline")
    private String headline;

    public TeaserTO() {}

    public String getArticleId() {
        return articleId;
    }

    public String getHeadline() {
        return headline;
    }
}
