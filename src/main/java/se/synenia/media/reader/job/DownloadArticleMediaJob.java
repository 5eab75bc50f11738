package se.synenia.media.reader.job;

import java.io.File;
import java.io.IOException;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Downloads the media of one article or section of an issue into the issue's media directory.
 * Media already stored are reported by mediaDownloaded and not fetched again.
 */
public abstract class DownloadArticleMediaJob extends DownloadMediaJob {

    private final IssueIdentifier issueIdentifier;
    private final String partId;
    private final List<Media> mediaList;

    public DownloadArticleMediaJob(IssueIdentifier issueIdentifier, String partId, List<Media> mediaList,
                                   boolean backgroundCall) {
        this.issueIdentifier = issueIdentifier;
        this.partId = partId;
        this.mediaList = mediaList;
    }

    public abstract void onMediaFetched(Media media, boolean isReplica);

    public abstract void onFailed(Throwable error);

    public abstract void onDone();

    /**
     * True when the media's file is already stored.
     */
    public boolean mediaDownloaded(Media media) {
        return targetFile(mediaDirectory(), media).exists();
    }

    @Override
    public List<Media> getMediaList() {
        return mediaList;
    }

    /**
     * A failed file is reported and the others are still fetched; onDone follows in every case.
     */
    @Override
    public void run() {
        try {
            for (Media media : mediaList) {
                if (isStopped()) {
                    return;
                }
                if (mediaDownloaded(media)) {
                    continue;
                }
                try {
                    download(media, targetFile(mediaDirectory(), media));
                    onMediaFetched(media, false);
                } catch (IOException e) {
                    onFailed(e);
                }
            }
        } finally {
            onDone();
        }
    }

    private File mediaDirectory() {
        return new File(StorageUtils.getMediaDir(issueIdentifier));
    }

    @Override
    public String toString() {
        return "DownloadArticleMediaJob(" + issueIdentifier.getIssueId() + ", part " + partId + ")";
    }
}
