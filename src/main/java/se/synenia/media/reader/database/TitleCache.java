package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;

/**
 * The titles the server offers, in the server's order, kept in the titles table and in memory.
 */
public class TitleCache {

    private static final String TABLE_NAME = "titles";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_SLUG = "slug";
    private static final String COLUMN_VISIBLE_IN_ARCHIVE = "visible_in_archive";
    private static final String COLUMN_USER_SEARCHABLE = "user_searchable";
    private static final String COLUMN_PRESELECTED_IN_AUTOMATIC_DOWNLOADS = "preselected_in_automatic_downloads";

    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_POSITION + " INTEGER NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_SLUG + " TEXT, "
            + COLUMN_VISIBLE_IN_ARCHIVE + " INTEGER NOT NULL, "
            + COLUMN_USER_SEARCHABLE + " INTEGER NOT NULL, "
            + COLUMN_PRESELECTED_IN_AUTOMATIC_DOWNLOADS + " INTEGER NOT NULL)";

    private static Map<Integer, Title> titles;

    /**
     * Called once an update has ended: with the titles now held and no error, or with the titles
     * held before and the error that stopped the update.
     */
    public interface UpdateCallback {
        void onUpdated(Map<Integer, Title> titles, Throwable error);
    }

    /**
     * The titles keyed by id, read from the table on first use; empty while none are stored. The
     * map must not be changed.
     */
    public static synchronized Map<Integer, Title> getTitles() {
        if (titles == null) {
            titles = Collections.unmodifiableMap(readTitles());
        }
        return titles;
    }

    public static Title getTitle(int titleId) {
        return getTitles().get(titleId);
    }

    /**
     * Reloads the titles from the server in the background through the title manager, unless
     * titles are held already and force is false. The title manager hands new titles to setTitles.
     */
    public static void update(boolean force, UpdateCallback callback) {
        if (!force && !getTitles().isEmpty()) {
            callback.onUpdated(getTitles(), null);
            return;
        }
        TitleManagerImpl.getInstance().loadTitles()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> callback.onUpdated(getTitles(), result.error),
                        error -> callback.onUpdated(getTitles(), error));
    }

    /**
     * Replaces the stored titles, keeping their order, and posts a TitleListUpdatedEvent.
     */
    public static void setTitles(List<Title> newTitles) {
        saveTitles(newTitles);
        EventBus.getDefault().post(new TitleListUpdatedEvent());
    }

    private static synchronized void saveTitles(List<Title> newTitles) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            int position = 0;
            for (Title title : newTitles) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, title.getId());
                values.put(COLUMN_POSITION, position++);
                values.put(COLUMN_NAME, title.getName());
                values.put(COLUMN_SLUG, title.getSlug());
                values.put(COLUMN_VISIBLE_IN_ARCHIVE, title.isVisibleInArchive() ? 1 : 0);
                values.put(COLUMN_USER_SEARCHABLE, title.isUserSearchable() ? 1 : 0);
                values.put(COLUMN_PRESELECTED_IN_AUTOMATIC_DOWNLOADS, title.getPreselectedInAutomaticDownloads() ? 1 : 0);
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        titles = Collections.unmodifiableMap(readTitles());
    }

    private static Map<Integer, Title> readTitles() {
        Map<Integer, Title> storedTitles = new LinkedHashMap<>();
        try (Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_SLUG, COLUMN_VISIBLE_IN_ARCHIVE,
                        COLUMN_USER_SEARCHABLE, COLUMN_PRESELECTED_IN_AUTOMATIC_DOWNLOADS},
                null, null, null, null, COLUMN_POSITION)) {
            while (cursor.moveToNext()) {
                Title title = new Title(cursor.getInt(0), cursor.getString(1),
                        cursor.isNull(2) ? null : cursor.getString(2),
                        cursor.getInt(3) != 0, cursor.getInt(4) != 0, cursor.getInt(5) != 0);
                storedTitles.put(title.getId(), title);
            }
        }
        return storedTitles;
    }
}
