/*
 * Runnable base that stamps wall-clock and elapsed-realtime creation times, then calls execute
 * only when its host is not disabled.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Objects;

public abstract class TrackedTask implements Runnable {
    public final long creationTime;
    public final boolean reportsErrors;
    public final TaskHost tracker;
    public final long startTimeElapsed;

    public TrackedTask(TaskHost host, boolean reportsErrors) {
        this.tracker = host;
        // A null host fails here, at construction, though the field is assigned first.
        Objects.requireNonNull(host);
        this.creationTime = System.currentTimeMillis();
        this.startTimeElapsed = SystemClock.elapsedRealtime();
        this.reportsErrors = reportsErrors;
    }

    @Override
    public final void run() {
        if (!this.tracker.disabled) {
            try {
                execute();
            } catch (Exception e) {
                // A caught Exception goes to the host, then onSkipped runs as it does when the
                // host is disabled; Errors propagate.
                this.tracker.handleException(e, false, this.reportsErrors);
                onSkipped();
            }
        } else {
            onSkipped();
        }
    }

    public abstract void execute();

    public void onSkipped() {
    }
}
