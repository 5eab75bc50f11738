package se.synenia.media.reader.archivefiltermanager;

public interface ArchiveFilterManager {
    ArchiveFilterTitles getArchiveFilterTitles();

    void resetIssueFilters();
}
