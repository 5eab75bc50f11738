package unnamed;

import android.os.Bundle;

/**
 * Takes analytics events: origin, event name and parameters.
 */
public interface EventSink {
    void logEvent(String origin, String name, Bundle params);
}
