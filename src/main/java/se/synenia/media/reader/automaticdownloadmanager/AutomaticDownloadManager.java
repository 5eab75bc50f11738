package se.synenia.media.reader.automaticdownloadmanager;

import java.util.Set;

/**
 * The titles whose new issues are downloaded automatically when a silent push announces them.
 */
public interface AutomaticDownloadManager {
    boolean getSilentPushUseMobileData();

    void setSilentPushUseMobileData(boolean useMobileData);

    /**
     * Makes the stored titles those the server preselects.
     */
    void syncWithPreselected();

    void registerAutomaticDownload(Set<Integer> titleIds);

    void unregisterAutomaticDownload();

    Set<Integer> getOfflineTitles();
}
