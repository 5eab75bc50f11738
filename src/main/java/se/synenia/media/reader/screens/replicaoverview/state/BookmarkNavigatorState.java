package se.synenia.media.reader.screens.replicaoverview.state;

/**
 * The part label and whether a previous or next part exists, for the part browse controls.
 */
public class BookmarkNavigatorState {
    public final boolean hasNext;
    public final boolean hasPrevious;
    public final CharSequence label;
    private final int bookmarkCount;

    public BookmarkNavigatorState(boolean hasNext, boolean hasPrevious, CharSequence label, int bookmarkCount) {
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
        this.label = label;
        this.bookmarkCount = bookmarkCount;
    }

    public boolean isEmpty() {
        return bookmarkCount == 0;
    }
}
