package unnamed;

import android.database.Cursor;
import android.util.Base64;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Readers of the local event store's query results.
 */
public final class CursorReaders {
    /**
     * Reads rows of (_id, backend_name, priority, extras) into transport contexts. Extras are
     * stored as Base64 text; a null column gives a context without extras.
     */
    public static final LocalEventStore.CursorReader<List<TransportContext>> TRANSPORT_CONTEXTS = cursor -> {
        List<TransportContext> contexts = new ArrayList<>();
        while (cursor.moveToNext()) {
            String extras = cursor.getString(3);
            contexts.add(TransportContext.builder()
                    .setBackendName(cursor.getString(1))
                    .setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                    .setExtras(extras == null ? null : Base64.decode(extras, Base64.DEFAULT))
                    .build());
        }
        return contexts;
    };

    private CursorReaders() {
    }
}
