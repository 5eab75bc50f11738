/*
 * Holds one snapshot of the archive filters as an immutable value: search text, title selection
 * and the two date bounds. equals and hashCode compare all four fields and allow nulls, so two
 * snapshots of the same combination match.
 */
package se.synenia.media.reader.screens.archive.models;

import java.util.Objects;

import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;

/**
 * The archive's current filters: search text, title selection and date range. Equal values
 * compare equal, so an unchanged combination can be dropped.
 */
public final class Filters {
    public final String query;
    public final TitleFilterList titles;
    public final DisplayDate fromDate;
    public final DisplayDate toDate;

    public Filters(String query, TitleFilterList titles, DisplayDate fromDate, DisplayDate toDate) {
        this.query = query;
        this.titles = titles;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Filters that = (Filters) o;
        // Titles compare through TitleFilterList.equals, which compares every row including its
        // checked flag, so toggling a single title makes two snapshots differ.
        return Objects.equals(query, that.query) && Objects.equals(titles, that.titles)
                && Objects.equals(fromDate, that.fromDate) && Objects.equals(toDate, that.toDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(query, titles, fromDate, toDate);
    }

    @Override
    public String toString() {
        return "Filters{query='" + query + "', titles=" + titles + ", fromDate=" + fromDate + ", toDate=" + toDate + '}';
    }
}
