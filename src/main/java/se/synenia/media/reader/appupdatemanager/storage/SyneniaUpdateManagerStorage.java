package se.synenia.media.reader.appupdatemanager.storage;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import se.synenia.media.reader.utils.Preferences;

/**
 * Keeps the migration version in the app's preferences and reads the install state from the
 * package manager.
 */
public class SyneniaUpdateManagerStorage implements AppUpdateManagerStorage {

    private static final String KEY_APP_MIGRATION_VERSION = "app_migration_version";

    @Override
    public int getAppMigrationVersion() {
        return Preferences.getPreferences().getInt(KEY_APP_MIGRATION_VERSION, 0);
    }

    @Override
    public void setAppMigrationVersion(int version) {
        Preferences.getPreferences().edit().putInt(KEY_APP_MIGRATION_VERSION, version).apply();
    }

    /**
     * A package that was updated has a last update time later than its first install time.
     */
    @Override
    public boolean isNewInstall() {
        Context context = ActivityThread.currentApplication();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
