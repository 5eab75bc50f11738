/*
 * Immutable value for one title row of the archive filter. equals and hashCode cover every field,
 * so two rows match only when id, name, checked state, visibility, searchability and type all
 * agree. toString shows only the id, checked and shouldShow.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import java.util.Objects;

/**
 * One row of the archive's title filter: a title, whether it is checked, whether it is shown in
 * the current mode, and whether it can be searched.
 */
public final class TitleFilter {
    public final int id;
    public final String name;
    public final boolean checked;
    public final boolean shouldShow;
    public final boolean isSearchable;
    public final Type type;

    public TitleFilter(int id, String name, boolean checked, boolean shouldShow, boolean isSearchable, Type type) {
        this.id = id;
        this.name = name;
        this.checked = checked;
        this.shouldShow = shouldShow;
        this.isSearchable = isSearchable;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TitleFilter that = (TitleFilter) o;
        return id == that.id && checked == that.checked && shouldShow == that.shouldShow
                && isSearchable == that.isSearchable && Objects.equals(name, that.name) && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, checked, shouldShow, isSearchable, type);
    }

    @Override
    public String toString() {
        return "TitleFilter{id=" + id + ", checked=" + checked + ", shouldShow=" + shouldShow + '}';
    }

    /**
     * TITLE is the only constant, and it is the one buildTitleFilters assigns to every row.
     */
    public enum Type {
        TITLE
    }
}
