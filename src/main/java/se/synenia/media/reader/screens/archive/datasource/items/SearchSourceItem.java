package se.synenia.media.reader.screens.archive.datasource.items;

import java.util.Objects;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.archive.ArchiveSearchEntry;

/**
 * One entry of an archive page: an issue of the issue listing, or a hit of a text search.
 * Exactly one of the two is set.
 */
public final class SearchSourceItem {
    private final IssueInfo issueInfo;
    private final ArchiveSearchEntry searchEntry;

    private SearchSourceItem(IssueInfo issueInfo, ArchiveSearchEntry searchEntry) {
        this.issueInfo = issueInfo;
        this.searchEntry = searchEntry;
    }

    public static SearchSourceItem fromIssue(IssueInfo issueInfo) {
        return new SearchSourceItem(issueInfo, null);
    }

    public static SearchSourceItem fromSearchEntry(ArchiveSearchEntry searchEntry) {
        return new SearchSourceItem(null, searchEntry);
    }

    /**
     * Null for a search hit.
     */
    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    /**
     * Null for an issue of the issue listing.
     */
    public ArchiveSearchEntry getSearchEntry() {
        return searchEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchSourceItem that = (SearchSourceItem) o;
        return Objects.equals(issueInfo, that.issueInfo) && Objects.equals(searchEntry, that.searchEntry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(issueInfo, searchEntry);
    }
}
