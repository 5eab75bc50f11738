/*
 * Holds the article part of a search hit, with ids, spread and page numbers and authors, all read
 * by Jackson.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The article of a search hit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchArticleTO {

    /**
     * This and the other int fields read as 0 when their key is missing, so a 0 cannot be told
     * apart from an absent key.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("article_version_id")
    private int articleVersionId;

    @JsonProperty("spread_no")
    private int spreadNo;

    @JsonProperty("page_no")
    private int pageNo;

    @JsonProperty("authors")
    private List<String> authors;

    public SearchArticleTO() {}

    public int getId() {
        return id;
    }

    public int getArticleVersionId() {
        return articleVersionId;
    }

    public int getSpreadNo() {
        return spreadNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<String> getAuthors() {
        return authors;
    }
}
