package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.internal.http2.PushObserver;

/**
 * The HTTP/2 connection state a push reset touches: the push observer and the ids of streams being
 * reset.
 */
public final class StreamConnection {
    public final PushObserver resetObserver;
    public final Set<Integer> resetStreamIds = new LinkedHashSet<>();

    public StreamConnection(PushObserver resetObserver) {
        this.resetObserver = resetObserver;
    }
}
