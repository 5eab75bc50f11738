/*
 * Holds where a search hit falls in the replica: a spread id, a spread number and a page number,
 * each an int set by Jackson.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The replica spread and page of a search hit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchReplicaTO {

    /**
     * Reads 0 when the key is missing, as the other two fields do.
     */
    @JsonProperty("spread_id")
    private int spreadId;

    @JsonProperty("spread_no")
    private int spreadNo;

    @JsonProperty("page_no")
    private int pageNo;

    public SearchReplicaTO() {}

    public int getSpreadId() {
        return spreadId;
    }

    public int getSpreadNo() {
        return spreadNo;
    }

    public int getPageNo() {
        return pageNo;
    }
}
