/*
 * Fetches issue thumbnails and merges concurrent requests for the same thumbnail id into one job.
 * A static map from thumbnail id to JobListeners holds every listener waiting on a pending fetch.
 * The first request creates a FetchThumbnailJob and adds the map entry; later requests for that id
 * only join its listener lists. A result comes back through notifyThumbnailFetched, and a failure
 * through the job's onFailed into finishFailedJob. Either path removes the entry, so the next
 * request starts a new job, and calls the listeners on the main thread. The map is accessed only
 * inside static synchronized methods, which share the class lock.
 */
package se.synenia.media.reader.service;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ViewUtils;

import unnamed.ThumbnailRequest;

public class ThumbnailFetchService {

    /**
     * An entry exists exactly while a job for that thumbnail id is pending; it is guarded by the
     * class lock.
     */
    private static final Map<String, JobListeners> jobListenersMap = new HashMap<String, JobListeners>();

    public static void fetchThumbnail(final IssueIdentifier issueId,
                                      final Media thumbnail,
                                      final BitmapListener listener) {

        final int defaultWidth = ViewUtils.dpToPx(300);
        doFetchThumbnail(issueId, defaultWidth, listener, thumbnail);
    }

    public static void fetchThumbnail(final IssueIdentifier issueId,
                                      final int width,
                                      final Media thumbnail,
                                      final BitmapListener listener) {

        doFetchThumbnail(issueId, width, listener, thumbnail);
    }

    private static synchronized void doFetchThumbnail(final IssueIdentifier issueId,
                                                      final int maxWidth,
                                                      final BitmapListener thumbnailListener,
                                                      final Media thumbnail) {

        // A request for an id that is already being fetched only adds its listener and its width
        // is ignored, so the result is sized for the first request.
        JobListeners existingJobListeners = jobListenersMap.get(thumbnail.getThumbnailId());

        if (existingJobListeners != null) {
            // The joining request returns at once; its listener is called when the first job
            // completes or fails.
            existingJobListeners.addListener(thumbnailListener);
            return;
        }

        ThumbnailRequest request = new ThumbnailRequest(thumbnail, issueId);
        FetchThumbnailJob job =
                new FetchThumbnailJob(issueId, maxWidth, maxWidth, request, thumbnail) {
                    @Override
                    public void onFailed() {
                        finishFailedJob(issueId, thumbnail.getThumbnailId());
                    }
                };
        JobListeners jobListeners = new JobListeners(thumbnailListener);
        postJob(thumbnail.getThumbnailId(), jobListeners, job);
    }

    private static synchronized void postJob(final String thumbnailId, final JobListeners jobListeners,
                                             final FetchThumbnailJob job) {

        // Jobs go to the current activity's thread when that activity is a BaseFragmentActivity,
        // otherwise to the shared background dispatcher.
        Activity currentActivity = SyneniaReaderApplication.getCurrentActivity();

        if (currentActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) currentActivity).postToActivityThread(job);
        } else {
            Dispatch.async.bg(job);
        }

        // The entry is added after the job is posted. This method holds the class lock, so a job
        // that completes quickly on another thread waits in notifyThumbnailFetched or
        // finishFailedJob until the entry exists.
        jobListenersMap.put(thumbnailId, jobListeners);
    }

    private static synchronized void finishFailedJob(final IssueIdentifier issueId,
                                                     final String thumbnailId) {
        final JobListeners jobListeners = jobListenersMap.get(thumbnailId);

        // Returns quietly if the entry is already gone, for example after a success.
        if (jobListeners == null) return;
        jobListenersMap.remove(thumbnailId);

        // Listeners run on the main thread after the lock is released, from the entry already
        // removed; a listener that arrives later starts a new job.
        Dispatch.async.main(new Runnable() {
            @Override
            public void run() {
                for (BitmapListener thumbnailListener : jobListeners.bitmapListeners) {
                    thumbnailListener.onThumbnailFetchFailed(issueId);
                }
                // Custom listeners are told about the failure as well.
                for (CustomListener customListener : jobListeners.customListeners) {
                    customListener.onThumbnailFetchFailed(issueId);
                }
            }
        });
    }

    public static synchronized void notifyThumbnailFetched(final Media thumbnail, final IssueIdentifier issueIdentifier,
                                              final String urlString, final Bitmap bitmap) {

        // remove both reads and clears the entry, so a second completion for the same id finds
        // nothing and returns.
        final JobListeners thumbnailListeners = jobListenersMap.remove(thumbnail.getThumbnailId());
        if (thumbnailListeners == null) return;

        Dispatch.async.main(new Runnable() {
            @Override
            public void run() {
                // Only bitmap listeners are called on success; the custom listeners of the removed
                // entry get no call here.
                for (BitmapListener thumbnailListener : thumbnailListeners.bitmapListeners) {
                    thumbnailListener.onThumbnailFetched(issueIdentifier, urlString, bitmap);
                }
            }
        });
    }

    /**
     * Callbacks run on the main thread, and the failure call receives the issue identifier the job
     * was created with.
     */
    public interface BitmapListener {
        void onThumbnailFetched(IssueIdentifier issueId, String url, Bitmap bitmap);

        void onThumbnailFetchFailed(IssueIdentifier issueId);
    }

    /**
     * Kept per job next to the bitmap listeners; finishFailedJob calls its failure callback.
     */
    public interface CustomListener {
        void onThumbnailFetched(IssueIdentifier issueId, String thumbnailId);

        void onThumbnailFetchFailed(IssueIdentifier issueId);
    }

    /**
     * Holds the waiters for one pending fetch in the order they joined; each constructor seeds one
     * list with the first listener and leaves the other empty.
     */
    public static class JobListeners {
        public final List<BitmapListener> bitmapListeners;
        public final List<CustomListener> customListeners;

        public JobListeners(BitmapListener bitmapListener) {
            this.bitmapListeners = new LinkedList<BitmapListener>();
            this.customListeners = new LinkedList<CustomListener>();
            bitmapListeners.add(bitmapListener);
        }

        public JobListeners(CustomListener customListener) {
            this.bitmapListeners = new LinkedList<BitmapListener>();
            this.customListeners = new LinkedList<CustomListener>();
            customListeners.add(customListener);
        }

        /**
         * contains compares with equals, so a listener equal to one already waiting is not added
         * again and is called only once.
         */
        public void addListener(BitmapListener bitmapListener) {
            if (!bitmapListeners.contains(bitmapListener)) {
                bitmapListeners.add(bitmapListener);
            }
        }

        public void addListener(CustomListener customListener) {
            if (!customListeners.contains(customListener)) {
                customListeners.add(customListener);
            }
        }
    }
}
