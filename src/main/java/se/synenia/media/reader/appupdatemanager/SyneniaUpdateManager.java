package se.synenia.media.reader.appupdatemanager;

import java.util.Objects;

import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.appupdatemanager.storage.AppUpdateManagerStorage;

import unnamed.Logger;

public class SyneniaUpdateManager implements AppUpdateManager {

    private static final String TAG = "AppUpdater";

    public static final int APP_MIGRATION_VERSION = 1; // Increment when creating new migration

    private final Logger logger;
    private final AppUpdateManagerStorage storage;
    private final AppConfigurationManager appConfigurationManager;

    public SyneniaUpdateManager(Logger logger, AppUpdateManagerStorage storage, AppConfigurationManager appConfigurationManager) {
        this.logger = logger;
        this.appConfigurationManager = appConfigurationManager;
        this.storage = storage;
    }

    /*
     * Checks whether app has been updated since last run and perform migrations if needed
     */
    @Override
    public boolean migrateIfNeeded() {
        int previousMigrationVersion = storage.getAppMigrationVersion();
        // The new version is stored before any migration runs, so each migration runs at most
        // once. A fresh install records the current version without migrating.
        storage.setAppMigrationVersion(APP_MIGRATION_VERSION);

        // If upgrading from an old version (not fresh install) ...
        if (!storage.isNewInstall() && (previousMigrationVersion < APP_MIGRATION_VERSION)) {
            // ... run all migrations in between if any
            if (previousMigrationVersion < 1) {
                // Always do this refresh after an update
                appConfigurationManager.setCacheAsStale();
                Objects.requireNonNull(logger);
            }
            // True only when an existing install moved up from a lower migration version. Fresh
            // installs and current versions return false.
            return true;
        }

        return false;
    }
}
