/*
 * Deletes old start page versions, either run directly or through execute on a background thread.
 * It lists the directory holding all versions and removes, depth first, each entry other than the
 * current checksum's directory.
 */
package se.synenia.media.reader.job;

import java.io.File;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

/**
 * Deletes the stored files of every start page version except the one with the given checksum.
 */
public class DeleteOldStartPagesJob implements Runnable {

    private final String checksum;

    public DeleteOldStartPagesJob(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Runs the job in the background.
     */
    public void execute() {
        Dispatch.async.bg(this);
    }

    @Override
    public void run() {
        File current = StorageUtils.getStartPageDir(checksum);
        // With no parent or an unreadable listing there is nothing to delete.
        File[] versions = current.getParentFile() == null ? null : current.getParentFile().listFiles();
        if (versions == null) {
            return;
        }
        for (File version : versions) {
            // File.equals compares paths, so only the exact current directory is kept.
            if (!version.equals(current) && !delete(version)) {
                Timber.w("Old start page %s not deleted", version.getName());
            }
        }
    }

    /**
     * Deletes children first, since a non-empty directory cannot be removed; only the top entry's
     * result is returned.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
