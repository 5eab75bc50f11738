/*
 * Walks the media list in order. For each media it checks whether to stop and decides whether the
 * file needs fetching, then tries the download up to retries + 1 times and reports through the
 * adapter. onMediaDownloaded fires only for files present or fetched, onMediaCompleted for every
 * media reached, and onJobFinished once at the end, even when stopped or failing.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueMedia;
import se.synenia.domain.model.Media;

import timber.log.Timber;

/**
 * Downloads a batch of issue media, for example the page images of one replica spread, into the
 * directory the adapter names. A file that is already stored counts as downloaded unless
 * overwrite is set; a failed file is tried again up to retries times.
 */
public class DownloadIssueMediaJob extends DownloadMediaJob {

    /**
     * The callbacks run on the job's thread.
     */
    public interface Adapter {
        void onMediaDownloaded(Media media);

        String getTargetPathForSavingFile();

        void onJobFinished();

        void onMediaCompleted(Media media, boolean downloaded);
    }

    private final int titleId;
    private final int retries;
    private final List<IssueMedia> issueMedia;
    private final Adapter adapter;
    private final boolean overwrite;

    public DownloadIssueMediaJob(int titleId, int retries, boolean backgroundCall, List<IssueMedia> issueMedia,
                                 Adapter adapter, boolean overwrite) {
        this.titleId = titleId;
        this.retries = retries;
        this.issueMedia = issueMedia;
        this.adapter = adapter;
        this.overwrite = overwrite;
    }

    @Override
    public List<Media> getMediaList() {
        // A new list on each call, in the order of issueMedia.
        List<Media> list = new ArrayList<>();
        for (IssueMedia item : issueMedia) {
            list.add(item.media);
        }
        return list;
    }

    @Override
    public void run() {
        try {
            // The target path is read once per run.
            File directory = new File(adapter.getTargetPathForSavingFile());
            for (Media media : getMediaList()) {
                if (isStopped()) {
                    return;
                }
                File target = targetFile(directory, media);
                // With overwrite set an existing file is fetched again.
                boolean downloaded = !overwrite && target.exists();
                // retries = 2 allows attempts 0, 1 and 2, three tries; retries = 0 allows one. A
                // stop request ends the retries early.
                for (int attempt = 0; !downloaded && attempt <= retries && !isStopped(); attempt++) {
                    try {
                        download(media, target);
                        downloaded = true;
                    } catch (IOException e) {
                        Timber.w(e, "Title %d: media %s not downloaded", titleId, media.getId());
                    }
                }
                if (downloaded) {
                    adapter.onMediaDownloaded(media);
                }
                // Called with false when every attempt failed or a stop cut the retries short.
                adapter.onMediaCompleted(media, downloaded);
            }
        } finally {
            // In a finally block, so it runs after a stop or an unchecked exception too.
            adapter.onJobFinished();
        }
    }
}
