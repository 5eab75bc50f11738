/*
 * Immutable value holding the filterable titles and the selection mode. The constructor copies the
 * given list into an unmodifiable one, so later changes to the caller's list do not reach it. The
 * selection queries scan the rows in list order and build a new list on each call.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The titles the archive can be filtered on, with the user's selection.
 */
public final class TitleFilterList {
    /**
     * Stored exactly as passed in; nothing in this class derives it from the rows' checked flags.
     */
    public final boolean isAllTitlesSelected;
    public final List<TitleFilter> titles;
    public final boolean isSingleTitleSelection;

    public TitleFilterList(boolean isAllTitlesSelected, List<TitleFilter> titles, boolean isSingleTitleSelection) {
        this.isAllTitlesSelected = isAllTitlesSelected;
        this.titles = Collections.unmodifiableList(new ArrayList<>(titles));
        this.isSingleTitleSelection = isSingleTitleSelection;
    }

    public int titleCount() {
        return titles.size();
    }

    public boolean hasSearchableTitles() {
        for (TitleFilter title : titles) {
            if (title.isSearchable) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ids of the checked titles.
     */
    public List<Integer> getSelectedTitleIds() {
        List<Integer> ids = new ArrayList<>();
        for (TitleFilter title : titles) {
            if (title.checked) {
                ids.add(title.id);
            }
        }
        return ids;
    }

    /**
     * The selected titles that can be searched.
     */
    public List<Integer> getSelectedSearchableTitleIds() {
        // The result follows the order of the rows. For example, rows 1 (checked, searchable), 2
        // (checked, not searchable) and 3 (unchecked, searchable) give [1].
        List<Integer> selected = getSelectedTitleIds();
        List<Integer> ids = new ArrayList<>();
        for (TitleFilter title : titles) {
            if (title.isSearchable && selected.contains(title.id)) {
                ids.add(title.id);
            }
        }
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TitleFilterList that = (TitleFilterList) o;
        return isAllTitlesSelected == that.isAllTitlesSelected && isSingleTitleSelection == that.isSingleTitleSelection
                && Objects.equals(titles, that.titles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isAllTitlesSelected, titles, isSingleTitleSelection);
    }

    @Override
    public String toString() {
        // Prints only the rows; the two flags are left out.
        return "TitleFilterList{titles=" + titles + '}';
    }
}
