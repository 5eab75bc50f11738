package se.synenia.media.reader.automaticdownloadmanager.storage;

import java.util.Collection;
import java.util.List;

/**
 * Where the automatic download settings are kept: the titles downloaded automatically and whether
 * silent pushes may download over mobile data.
 */
public interface AutomaticDownloadStorage {

    boolean getSilentPushUseMobileData();

    void setSilentPushUseMobileData(boolean useMobileData);

    Collection<Integer> getOfflineTitles();

    /**
     * False until a title list has been stored, also an empty one.
     */
    boolean hasDownloadOfflineTitles();

    void setDownloadOfflineTitles(List<Integer> titleIds);
}
