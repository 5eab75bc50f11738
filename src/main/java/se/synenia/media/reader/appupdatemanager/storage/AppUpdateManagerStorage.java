package se.synenia.media.reader.appupdatemanager.storage;

/**
 * What the update manager remembers between runs.
 */
public interface AppUpdateManagerStorage {

    /**
     * 0 when no migration version has been stored yet.
     */
    int getAppMigrationVersion();

    void setAppMigrationVersion(int version);

    /**
     * True when the installed package has never been updated.
     */
    boolean isNewInstall();
}
