/*
 * An immutable value holding a text query, the titles to search and an optional date range. equals
 * and hashCode cover all four fields, so two queries with equal parts compare equal and can serve
 * as map keys.
 */
package se.synenia.media.reader.issuemanager.query;

import java.util.Collection;
import java.util.Objects;

import org.joda.time.LocalDate;

/**
 * A text search among the issues of the given titles, optionally within a publication date range
 * (null dates leave that end open).
 */
public final class SearchQuery {
    private final Collection<Integer> titleIds;
    private final String query;
    private final LocalDate fromDate;
    private final LocalDate toDate;

    public SearchQuery(Collection<Integer> titleIds, String query, LocalDate fromDate, LocalDate toDate) {
        // The collection is stored as given, so later changes to it by the caller change equals
        // and hashCode.
        this.titleIds = titleIds;
        this.query = query;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public Collection<Integer> getTitleIds() {
        return titleIds;
    }

    public String getQuery() {
        return query;
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public LocalDate getToDate() {
        return toDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes; a null or different-class object is never equal.
        if (o == null || getClass() != o.getClass()) return false;
        SearchQuery that = (SearchQuery) o;
        return Objects.equals(titleIds, that.titleIds) && Objects.equals(query, that.query)
                && Objects.equals(fromDate, that.fromDate) && Objects.equals(toDate, that.toDate);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping the two consistent.
        return Objects.hash(titleIds, query, fromDate, toDate);
    }
}
