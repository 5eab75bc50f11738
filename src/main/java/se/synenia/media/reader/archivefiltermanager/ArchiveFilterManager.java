package se.synenia.media.reader.archivefiltermanager;

import java.util.Map;

public interface ArchiveFilterManager {
    ArchiveFilterTitles getArchiveFilterTitles();

    void resetIssueFilters();

    /**
     * Stores the selected state of each given title (keyed by title id as a string); titles not
     * in the map keep their state.
     */
    void setArchiveFilterTitles(Map<String, Boolean> titles);
}
