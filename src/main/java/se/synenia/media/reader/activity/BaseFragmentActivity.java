package se.synenia.media.reader.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.thread.WorkerThread;

/**
 * Base of the app's activities. Each activity registers itself as the application's current
 * activity, which the restart after a missing app config finishes and the thumbnail fetches post
 * to, and owns a worker thread for jobs that only matter while it lives.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private ActivityThread activityThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered already here, so a config lookup during creation has an activity to finish.
        SyneniaReaderApplication.setCurrentActivity(this);
        activityThread = new ActivityThread(getClass().getSimpleName());
        activityThread.lowPriority();
        activityThread.startThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SyneniaReaderApplication.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Jobs still queued are reported as removed, so their waiting listeners are released.
        activityThread.stopThread(ActivityThread::handleJobRemoved);
        if (SyneniaReaderApplication.getCurrentActivity() == this) {
            SyneniaReaderApplication.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Runs the job on this activity's own thread; it is dropped when the activity is destroyed.
     */
    public void postToActivityThread(Runnable job) {
        activityThread.addLast(job);
    }

    /**
     * One job at a time, for the lifetime of one activity.
     */
    public static class ActivityThread extends WorkerThread {

        public ActivityThread(String name) {
            super(name);
        }

        /**
         * A thumbnail fetch that never ran counts as failed, so the fetch service forgets it and
         * a later request for the same thumbnail starts a new job.
         */
        public static void handleJobRemoved(Runnable job) {
            if (job instanceof FetchThumbnailJob) {
                ((FetchThumbnailJob) job).onFailed();
            }
        }

        @Override
        public void init() {
        }

        @Override
        public void finit() {
        }
    }
}
