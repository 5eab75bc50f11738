/*
 * Holds one row of the replica overview, either a spread of pages or an insert issue header, built
 * only through the two factory methods. The type constants double as RecyclerView view types. A
 * spread row is named by its page range and carries its part bookmark and its selection. A header
 * carries the insert name, which is also its bookmark, and its expanded state. All fields are
 * final, so a change means building a new row.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReplicaSpread;

/**
 * One row of the overview: a spread of pages, or the header of an insert issue.
 */
public class OverviewItem {
    public static final int TYPE_SPREAD = 0;
    public static final int TYPE_INSERT_ISSUE = 1;

    private final int type;
    private final IssueIdentifier issueIdentifier;
    private final ReplicaSpread spread;
    private final String name;
    private final String bookmark;
    private final boolean selected;
    private final boolean expanded;

    private OverviewItem(int type, IssueIdentifier issueIdentifier, ReplicaSpread spread, String name,
                         String bookmark, boolean selected, boolean expanded) {
        this.type = type;
        this.issueIdentifier = issueIdentifier;
        this.spread = spread;
        this.name = name;
        this.bookmark = bookmark;
        this.selected = selected;
        this.expanded = expanded;
    }

    public static OverviewItem spread(IssueIdentifier issueIdentifier, ReplicaSpread spread, String bookmark, boolean selected) {
        // Spread rows are never expanded, and their name is the spread's page range string.
        return new OverviewItem(TYPE_SPREAD, issueIdentifier, spread, spread.getPageRangeString(), bookmark, selected, false);
    }

    public static OverviewItem insertIssue(IssueIdentifier issueIdentifier, String name, String bookmark, boolean expanded) {
        // Headers have no spread and are never selected.
        return new OverviewItem(TYPE_INSERT_ISSUE, issueIdentifier, null, name, bookmark, false, expanded);
    }

    public int getType() {
        return type;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    /** Null for an insert issue header. */
    public ReplicaSpread getSpread() {
        return spread;
    }

    public String getName() {
        return name;
    }

    /** The part the item belongs to, or null. */
    public String getBookmark() {
        return bookmark;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
