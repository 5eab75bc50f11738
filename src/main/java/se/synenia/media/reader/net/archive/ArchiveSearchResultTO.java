/*
 * Wraps a whole archive search response: the entries under "search_results" and the overall
 * "total_count", read by Jackson with unknown keys ignored.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchResultTO {

    @JsonProperty("search_results")
    private List<ArchiveSearchEntryTO> searchResults;
    @JsonProperty("total_count")
    private int                        totalCount;

    public ArchiveSearchResultTO() {}

    public ArchiveSearchResultTO(List<ArchiveSearchEntryTO> searchResults, int totalCount) {
        this.searchResults = searchResults;
        this.totalCount = totalCount;
    }

    /**
     * Returns a new list on each call so callers cannot alter the stored one; the stored list must
     * be non-null, or the ArrayList constructor throws.
     */
    public List<ArchiveSearchEntryTO> getSearchResults() { return new ArrayList<>(searchResults); }

    public int getTotalCount() { return totalCount; }

    @Override
    public String toString() {
        return "ArchiveSearchResult{"
                + "searchResults=" + searchResults
                + ", totalCount=" + totalCount
                + '}';
    }
}
