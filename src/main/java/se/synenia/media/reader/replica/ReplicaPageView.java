/*
 * Shows one replica page by decoding its downloaded image file off the main thread and caching the
 * result. setPage stores the issue and media and calls load. load finds the file, picks a
 * power-of-two sample size, and then either shows a cached bitmap or queues a DecodeJob on one
 * worker thread shared by all page views. pendingJob is the state shared between the view and its
 * job: while it is set, load queues no second decode, and a finished or dropped job clears it on
 * the main thread only if it is still the current one. Detaching removes this view's queued jobs.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.replica.renderer.cache.RenderCache;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * One replica page, shown from its downloaded image. The image is decoded on a shared worker
 * thread, scaled down to the view's width, and kept in the render cache.
 */
public class ReplicaPageView extends AppCompatImageView {

    /**
     * Static, so one queue serves every page view; created and started lazily by renderThread().
     */
    private static WorkerThread renderThread;

    private IssueIdentifier issueIdentifier;
    private Media media;
    /**
     * Set while a decode is queued or running for this view. Jobs change it only inside view.post,
     * that is on the main thread.
     */
    private DecodeJob pendingJob;

    public ReplicaPageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    public ReplicaPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    /**
     * synchronized so that two first callers cannot each create and start a thread.
     */
    private static synchronized WorkerThread renderThread() {
        if (renderThread == null) {
            renderThread = new WorkerThread("ReplicaRender") {
                @Override
                public void init() {
                }

                @Override
                public void finit() {
                }
            };
            renderThread.startThread();
        }
        return renderThread;
    }

    public void setPage(IssueIdentifier issueIdentifier, Media media) {
        this.issueIdentifier = issueIdentifier;
        this.media = media;
        load();
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Shows the page image once it is on the device; until then the page stays empty.
     */
    public void load() {
        // A job already queued wins, so a second load is dropped until that job ends or is
        // removed. Without a media id there is no file name to look for.
        if (media == null || media.getId() == null || pendingJob != null) {
            return;
        }
        File file = new File(StorageUtils.getMediaDir(issueIdentifier), media.getId());
        // Not downloaded yet: the page stays empty, and ReplicaSpreadFragment calls load again
        // when the image arrives.
        if (!file.exists()) {
            return;
        }
        // Before layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // Finds the largest power of two that keeps the decoded width at or above the target. For
        // example, an image 2400 px wide in a 700 px view gives 2, because 1200 ≥ 700, but not 4,
        // because 600 < 700.
        while (bounds.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        // The key includes the sample size, so the same page decoded at another scale is a
        // separate cache entry.
        Bitmap cached = RenderCache.instance.get(media.getId() + "@" + sampleSize);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        pendingJob = new DecodeJob(this, file, media.getId() + "@" + sampleSize, sampleSize);
        renderThread().addLast(pendingJob);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() == null) {
            load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops this view's jobs that are still in the queue; each removed job is passed to
        // handleJobRemoved.
        renderThread().remove(job -> job instanceof DecodeJob && ((DecodeJob) job).view == this,
                ReplicaPageView::handleJobRemoved);
        super.onDetachedFromWindow();
    }

    /**
     * A decode dropped before it ran lets the view ask for it again.
     */
    public static void handleJobRemoved(Runnable job) {
        // Clears pendingJob on the main thread so that a later load, for example on reattach
        // without a drawable, can queue again. The identity check keeps a newer job from being
        // forgotten.
        if (job instanceof DecodeJob) {
            DecodeJob decodeJob = (DecodeJob) job;
            decodeJob.view.post(() -> {
                if (decodeJob.view.pendingJob == decodeJob) {
                    decodeJob.view.pendingJob = null;
                }
            });
        }
    }

    private static final class DecodeJob implements Runnable {
        final ReplicaPageView view;
        final File file;
        final String key;
        final int sampleSize;

        DecodeJob(ReplicaPageView view, File file, String key, int sampleSize) {
            this.view = view;
            this.file = file;
            this.key = key;
            this.sampleSize = sampleSize;
        }

        @Override
        public void run() {
            // Runs on the render thread; the result reaches the view through post.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            view.post(() -> {
                // A job that was removed or replaced is ignored: its bitmap is neither shown nor
                // cached, so a stale decode cannot overwrite the current page.
                if (view.pendingJob != this) {
                    return;
                }
                view.pendingJob = null;
                if (bitmap == null) {
                    // A null bitmap means the file could not be decoded. The error goes to the
                    // activity, and the page stays empty with pendingJob cleared.
                    ReplicaActivity.onLoadError(new IllegalStateException("Page " + file.getName() + " not decoded"));
                    return;
                }
                RenderCache.instance.put(key, bitmap);
                view.setImageBitmap(bitmap);
            });
        }
    }
}
