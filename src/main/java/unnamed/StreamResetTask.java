/*
 * Queued task that reports a reset stream to the connection's reset observer and then removes the
 * stream id from the connection's set of reset ids.
 */
package unnamed;

import java.util.Objects;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.PushObserver;

public final class StreamResetTask extends QueuedTask {
    public final StreamConnection connection;
    public final int streamId;
    public final ErrorCode errorCode;

    public StreamResetTask(String name, StreamConnection connection, int streamId, ErrorCode errorCode) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public final long execute() {
        PushObserver observer = this.connection.resetObserver;
        ErrorCode code = this.errorCode;
        // The observer hears of the reset first. A null observer throws before the set is
        // changed.
        Objects.requireNonNull(observer);
        CoreHelpers.checkParameterNotNull(code, "errorCode");
        observer.onReset(this.streamId, code);
        // Only the removal from the set holds the connection's monitor; the observer call above
        // runs outside it.
        synchronized(this.connection) {
            this.connection.resetStreamIds.remove(this.streamId);
        }
        // The same constant -1 is returned on every run.
        return -1L;
    }
}
