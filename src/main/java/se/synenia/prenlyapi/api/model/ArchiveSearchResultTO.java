/*
 * Jackson binds one page of archive search hits to this class and ignores fields it does not know.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of search hits; totalCount counts all hits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchResultTO {

    /**
     * Null when the field is missing from the body.
     */
    @JsonProperty("search_results")
    private List<ArchiveSearchEntryTO> searchResults;

    /**
     * Counts every hit, so it can be larger than the size of this page's list; 0 when the field is
     * missing.
     */
    @JsonProperty("total_count")
    private int totalCount;

    public ArchiveSearchResultTO() {}

    public List<ArchiveSearchEntryTO> getSearchResults() {
        return searchResults;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "ArchiveSearchResult{"
                + "searchResults=" + searchResults
                + ", totalCount=" + totalCount
                + '}';
    }
}
