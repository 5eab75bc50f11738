package unnamed;

/**
 * Told when syncing the active asset packs failed.
 */
public interface SyncCallbacks {
    void onSyncError(Exception exc);
}
