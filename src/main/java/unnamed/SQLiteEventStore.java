package unnamed;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * The local event store whose client metrics MultiCallback2 resets (role: transport-runtime's
 * SQLiteEventStore, whose wall clock is private there): its wall clock stamps the reset.
 */
public final class SQLiteEventStore {
    public final Clock wallClock;

    public SQLiteEventStore(Clock wallClock) {
        this.wallClock = wallClock;
    }
}
