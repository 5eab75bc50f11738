package unnamed;

import android.util.Log;

/**
 * Runs TrackedTasks: while disabled they are skipped; a task's failure is logged, and a fatal one
 * disables the host.
 */
public class TaskHost {
    public volatile boolean disabled;

    public void handleException(Exception e, boolean fatal, boolean reportsErrors) {
        if (fatal) {
            disabled = true;
        }
        if (reportsErrors) {
            Log.e("FA", "Error with data collection. Data lost.", e);
        } else {
            Log.w("FA", "Error with data collection. Data lost.", e);
        }
    }
}
