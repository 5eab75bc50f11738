package se.synenia.media.reader.appupdatemanager;

public interface AppUpdateManager {
    /**
     * Returns true when an existing install was migrated from an older version.
     */
    boolean migrateIfNeeded();
}
