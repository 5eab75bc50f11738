package unnamed;

import com.google.android.datatransport.Encoding;

/**
 * The local event store as the store's connection and row functions see it.
 */
public final class LocalStore {
    /** The same default encoding as LocalEventStore's. */
    public static final Encoding DEFAULT_ENCODING = LocalEventStore.DEFAULT_ENCODING;

    private LocalStore() {
    }

    /**
     * A step of the store: opens a connection or reads a cursor.
     */
    public interface Function {
        Object apply(Object value);
    }
}
