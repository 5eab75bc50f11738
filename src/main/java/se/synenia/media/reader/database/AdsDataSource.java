/*
 * Caches interstitial ads per title in the ads table, one row per title id and ad id pair, stamped
 * with its save time. saveAds replaces a title's rows in one transaction, getAds reads a title's
 * rows back filtered by save time, getInterstitialAd looks up one ad across all titles, and
 * clearEntriesRange prunes rows outside a time window. Every call goes through the process-wide
 * DatabaseHelper.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

/**
 * The interstitial ads fetched for each title, with the time (unix seconds) they were saved at.
 */
public class AdsDataSource {

    private static final String TABLE_NAME = "ads";
    private static final String COLUMN_TITLE_ID = "title_id";
    private static final String COLUMN_AD_ID = "ad_id";
    private static final String COLUMN_SCRIPT_PORTRAIT = "script_portrait";
    private static final String COLUMN_SCRIPT_LANDSCAPE = "script_landscape";
    private static final String COLUMN_SAVED_AT = "saved_at";

    /**
     * The composite key lets the same ad id appear under several titles, but at most once per
     * title.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_TITLE_ID + " INTEGER NOT NULL, "
            + COLUMN_AD_ID + " TEXT NOT NULL, "
            + COLUMN_SCRIPT_PORTRAIT + " TEXT, "
            + COLUMN_SCRIPT_LANDSCAPE + " TEXT, "
            + COLUMN_SAVED_AT + " INTEGER NOT NULL, "
            + "PRIMARY KEY (" + COLUMN_TITLE_ID + ", " + COLUMN_AD_ID + "))";

    /**
     * readAd reads these by position, so this order (id, portrait, landscape) must match indexes
     * 0, 1 and 2.
     */
    private static final String[] AD_COLUMNS = {COLUMN_AD_ID, COLUMN_SCRIPT_PORTRAIT, COLUMN_SCRIPT_LANDSCAPE};

    private final DatabaseHelper databaseHelper;

    public AdsDataSource() {
        this.databaseHelper = DatabaseHelper.getInstance();
    }

    /**
     * The title's ads saved between the two times (inclusive), or null when there are none.
     */
    public TitleInterstitialAd getAds(int titleId, long fromUnixTime, long toUnixTime) {
        List<InterstitialAd> ads = new ArrayList<>();
        // BETWEEN includes both ends. Example: with a range of 1000 to 2000, rows saved at 1000 or
        // 2000 match, while a row saved at 2001 does not.
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_NAME, AD_COLUMNS,
                COLUMN_TITLE_ID + " = ? AND " + COLUMN_SAVED_AT + " BETWEEN ? AND ?",
                new String[]{String.valueOf(titleId), String.valueOf(fromUnixTime), String.valueOf(toUnixTime)},
                null, null, null)) {
            while (cursor.moveToNext()) {
                ads.add(readAd(cursor));
            }
        }
        // Gives null rather than an empty TitleInterstitialAd when no row matches, so callers must
        // check for null.
        return ads.isEmpty() ? null : new TitleInterstitialAd(titleId, ads);
    }

    /**
     * The most recently saved ad with this id, whenever it was saved, or null.
     */
    public InterstitialAd getInterstitialAd(String adId) {
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_NAME, AD_COLUMNS,
                COLUMN_AD_ID + " = ?", new String[]{adId}, null, null, COLUMN_SAVED_AT + " DESC", "1")) {
            return cursor.moveToFirst() ? readAd(cursor) : null;
        }
    }

    /**
     * Replaces the title's saved ads with these, stamped with the given time.
     */
    public void saveAds(TitleInterstitialAd titleInterstitialAd, long unixTime) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The delete and the inserts share one transaction, so a failing insert skips
        // setTransactionSuccessful and endTransaction rolls back the delete too, leaving the old
        // ads in place.
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, COLUMN_TITLE_ID + " = ?",
                    new String[]{String.valueOf(titleInterstitialAd.getTitleId())});
            for (InterstitialAd ad : titleInterstitialAd.getInterstitialAds()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_TITLE_ID, titleInterstitialAd.getTitleId());
                values.put(COLUMN_AD_ID, ad.getId());
                values.put(COLUMN_SCRIPT_PORTRAIT, ad.getScriptPortrait());
                values.put(COLUMN_SCRIPT_LANDSCAPE, ad.getScriptLandscape());
                values.put(COLUMN_SAVED_AT, unixTime);
                // CONFLICT_REPLACE makes a repeated ad id in the input overwrite the earlier row
                // instead of failing the transaction.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the ads saved before fromUnixTime or after toUnixTime, keeping those inside the range.
     *
     * @return the number of deleted ads
     */
    public int clearEntriesRange(long fromUnixTime, long toUnixTime) {
        // Example: with a range of 100 to 200, rows saved at 99 or 201 are deleted and rows saved
        // from 100 to 200 are kept. The returned count comes from delete.
        return databaseHelper.getWritableDatabase().delete(TABLE_NAME,
                COLUMN_SAVED_AT + " < ? OR " + COLUMN_SAVED_AT + " > ?",
                new String[]{String.valueOf(fromUnixTime), String.valueOf(toUnixTime)});
    }

    private static InterstitialAd readAd(Cursor cursor) {
        // Null script columns stay null instead of being read through getString.
        return new InterstitialAd(cursor.getString(0),
                cursor.isNull(1) ? null : cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getString(2));
    }
}
