package unnamed;

import android.database.Cursor;

import com.google.android.datatransport.Encoding;

/**
 * The pieces of the local event store (the SQLite store of transport events) that its queries share.
 */
public final class LocalEventStore {
    /** The encoding stored events have unless they name another one. */
    public static final Encoding DEFAULT_ENCODING = Encoding.of("proto");

    private LocalEventStore() {
    }

    /**
     * Marks the shared map functions of the store; DispatchFunction and TypedDispatcher each map
     * through their own method, so no method is invoked through this type.
     */
    public interface Mapper {
    }

    /**
     * Reads the rows of a cursor into a result.
     */
    public interface CursorReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Reads the cursor with the reader and closes it afterwards, also when the reader throws.
     */
    public static <T> T readCursor(Cursor cursor, CursorReader<T> reader) {
        try {
            return reader.read(cursor);
        } finally {
            cursor.close();
        }
    }
}
