package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Configuration for a database.
 */
public final class DatabaseConfiguration {
    /**
     * The factory to use to access the database.
     */
    public final SupportSQLiteOpenHelper.Factory openHelperFactory;
    /**
     * The context to use while connecting to the database.
     */
    public final Context context;
    /**
     * The name of the database file.
     */
    public final String name;

    /**
     * Callbacks of the database.
     */
    public final List<RoomDatabase.Callback> callbacks;

    /**
     * Whether queries may run on the main thread.
     */
    public final boolean allowMainThread;

    /**
     * The journal mode for this database.
     */
    public final RoomDatabase.JournalMode journalMode;

    /**
     * The Executor used to execute asynchronous queries.
     */
    public final Executor queryExecutor;

    /**
     * Always {@code false}.
     */
    public final boolean multiInstance;

    /**
     * Whether a migration is required.
     */
    public final boolean requireMigration;

    /**
     * Whether a downgrade needs no migration.
     */
    public final boolean destructiveOnDowngrade;

    /**
     * Collection of objects that can convert POJO types.
     */
    public final List<Object> typeConverters;

    /**
     * Collection of auto migration specs.
     */
    public final List<MigrationSpec> autoMigrationSpecs;

    /**
     * Arguments are positional. Several of them share a type (two Executors, three booleans), so
     * swapped arguments still compile.
     */
    @SuppressLint("LambdaLast")
    public DatabaseConfiguration(Context context, String name,
            SupportSQLiteOpenHelper.Factory openHelperFactory, RoomDatabase.MigrationContainer migrationContainer,
            List<RoomDatabase.Callback> callbacks,
            boolean allowMainThread, RoomDatabase.JournalMode journalMode, Executor queryExecutor,
            Executor transactionExecutor,
            boolean requireMigration, boolean destructiveOnDowngrade) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        // Stored as passed, without copying; later changes by the caller show through.
        this.callbacks = callbacks;
        this.allowMainThread = allowMainThread;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
        // multiInstance, typeConverters and autoMigrationSpecs ignore the arguments. Both lists
        // are immutable empty lists, and adding to them throws UnsupportedOperationException.
        this.multiInstance = false;
        this.requireMigration = requireMigration;
        this.destructiveOnDowngrade = destructiveOnDowngrade;
        this.typeConverters = Collections.emptyList();
        this.autoMigrationSpecs = Collections.emptyList();
    }

    /**
     * A downgrade with destructiveOnDowngrade set never needs a migration. Every other case
     * returns requireMigration, whatever the versions. Example: 5→3 with destructiveOnDowngrade
     * gives false; 3→5 or 4→4 gives requireMigration.
     */
    public final boolean isMigrationRequired(int fromVersion, int toVersion) {
        final boolean isDowngrade = fromVersion > toVersion;
        if (isDowngrade && destructiveOnDowngrade) {
            return false;
        }
        return requireMigration;
    }

    /**
     * Collection of available migrations.
     */
    public final RoomDatabase.MigrationContainer migrationContainer;
}
