/*
 * Maps IssueInfo objects to and from rows of the issues table through the process-wide
 * DatabaseHelper. Every read goes through query and readIssueInfo, which rebuilds each IssueInfo
 * and decodes its thumbnail, parts and related-issue lists from JSON text. Writes are split by
 * column group: saveIssueInfo writes the server's fields and saveState writes only local-state
 * columns. Each write updates first and inserts only when no row matched, inside one transaction.
 * Malformed stored JSON is rethrown as IllegalStateException.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.IssueData;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.database.IssuesTable.Column;

/**
 * Reads and writes the issues table. IssueInfoCache keeps its in-memory copies in step with it.
 */
public class IssuesDataSource {

    /**
     * Its two placeholders are filled by identifierArgs, title id first and issue id second.
     */
    private static final String WHERE_IDENTIFIER = Column.TITLE_ID + " = ? AND " + Column.ISSUE_ID + " = ?";

    /**
     * The latest issues of each title by publication date, at most maxCount per title, newest first,
     * keyed by title id.
     */
    public static Map<Integer, List<IssueInfo>> getLatestIssues(int maxCount) {
        Map<Integer, List<IssueInfo>> latestIssues = new LinkedHashMap<>();
        // Rows come sorted by title, then newest publication date first, so the first maxCount
        // rows seen for a title are its latest ones. Example: with maxCount 2 and a title whose
        // issues are dated 2020-03-01, 2020-02-01 and 2020-01-01, the first two are kept. With
        // maxCount 0, every title that has rows maps to an empty list.
        for (IssueInfo issueInfo : query(null, null, Column.TITLE_ID + ", " + Column.PUBLICATION_DATE + " DESC")) {
            List<IssueInfo> issues = latestIssues.get(issueInfo.getTitleId());
            if (issues == null) {
                issues = new ArrayList<>();
                latestIssues.put(issueInfo.getTitleId(), issues);
            }
            // The extra rows are still read from the table and then dropped here, not limited in
            // SQL.
            if (issues.size() < maxCount) {
                issues.add(issueInfo);
            }
        }
        return latestIssues;
    }

    static IssueInfo getIssue(IssueIdentifier identifier) {
        List<IssueInfo> issues = query(WHERE_IDENTIFIER, identifierArgs(identifier), null);
        // The primary key on title id and issue id allows at most one row, so the first row is the
        // only one.
        return issues.isEmpty() ? null : issues.get(0);
    }

    static List<IssueInfo> getIssues(int titleId) {
        return query(Column.TITLE_ID + " = ?", new String[]{String.valueOf(titleId)},
                Column.PUBLICATION_DATE + " DESC");
    }

    static List<IssueInfo> getDownloadedIssues() {
        // Matches rows whose available_offline flag is stored as 1.
        return query(Column.AVAILABLE_OFFLINE + " = ?", new String[]{"1"}, Column.DOWNLOADED_DATE + " DESC");
    }

    /**
     * Stores the server's fields of the issue. A stored issue keeps its read and download state; a
     * new one takes it from issueInfo.
     */
    static void saveIssueInfo(IssueInfo issueInfo) {
        ContentValues values = new ContentValues();
        values.put(Column.NAME.toString(), issueInfo.getName());
        values.put(Column.SLUG.toString(), issueInfo.getSlug());
        // LocalDate.toString gives ISO yyyy-MM-dd, which readIssueInfo parses back with
        // LocalDate.parse.
        values.put(Column.PUBLICATION_DATE.toString(),
                issueInfo.getPublicationDate() == null ? null : issueInfo.getPublicationDate().toString());
        values.put(Column.LAST_MODIFIED.toString(),
                issueInfo.getLastModified() == null ? null : issueInfo.getLastModified().getMillis());
        values.put(Column.THUMBNAIL.toString(), mediaToJson(issueInfo.getThumbnail()));
        values.put(Column.PARTS.toString(), issueInfo.getParts() == null ? null : new JSONArray(issueInfo.getParts()).toString());
        values.put(Column.MAIN_ISSUES.toString(), issuesToJson(issueInfo.getMainIssues()));
        values.put(Column.INSERT_ISSUES.toString(), issuesToJson(issueInfo.getInsertIssues()));

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // update returns the number of changed rows. Zero means no stored row, and only then
            // are the key and local-state columns added. This is how a stored issue keeps its read
            // and download state. The media_downloaded and text_downloaded columns are never set
            // here, so a new row takes their column defaults of 0.
            if (db.update(IssuesTable.TABLE_NAME, values, WHERE_IDENTIFIER, identifierArgs(issueInfo.getIdentifier())) == 0) {
                values.put(Column.TITLE_ID.toString(), issueInfo.getTitleId());
                values.put(Column.ISSUE_ID.toString(), issueInfo.getId());
                values.put(Column.READ.toString(), issueInfo.isRead() ? 1 : 0);
                values.put(Column.AVAILABLE_OFFLINE.toString(), issueInfo.isAvailableOffline() ? 1 : 0);
                values.put(Column.DOWNLOADED_DATE.toString(),
                        issueInfo.getDownloadedDate() == null ? null : issueInfo.getDownloadedDate().getMillis());
                // insertOrThrow throws SQLException on failure, which skips
                // setTransactionSuccessful, so the transaction is rolled back.
                db.insertOrThrow(IssuesTable.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the given local-state columns of the issue, adding a row for an issue not stored yet.
     */
    static void saveState(IssueIdentifier identifier, ContentValues state) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // state holds only the columns the caller set, so the update touches just those. The
            // insert path copies state before adding the key columns, which leaves the caller's
            // values unchanged.
            if (db.update(IssuesTable.TABLE_NAME, state, WHERE_IDENTIFIER, identifierArgs(identifier)) == 0) {
                ContentValues values = new ContentValues(state);
                values.put(Column.TITLE_ID.toString(), identifier.getTitleId());
                values.put(Column.ISSUE_ID.toString(), identifier.getIssueId());
                db.insertOrThrow(IssuesTable.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String[] identifierArgs(IssueIdentifier identifier) {
        return new String[]{String.valueOf(identifier.getTitleId()), identifier.getIssueId()};
    }

    /**
     * A null column list selects every column; readIssueInfo then finds each column by name.
     */
    private static List<IssueInfo> query(String selection, String[] selectionArgs, String orderBy) {
        List<IssueInfo> issues = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try (Cursor cursor = db.query(IssuesTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                issues.add(readIssueInfo(cursor));
            }
        }
        return issues;
    }

    private static IssueInfo readIssueInfo(Cursor cursor) {
        String publicationDate = getString(cursor, Column.PUBLICATION_DATE);
        Long lastModified = getLong(cursor, Column.LAST_MODIFIED);
        String parts = getString(cursor, Column.PARTS);
        IssueInfo issueInfo = new IssueInfo(
                getString(cursor, Column.ISSUE_ID),
                cursor.getInt(cursor.getColumnIndexOrThrow(Column.READ.toString())),
                cursor.getInt(cursor.getColumnIndexOrThrow(Column.TITLE_ID.toString())),
                getString(cursor, Column.NAME),
                getString(cursor, Column.SLUG),
                publicationDate == null ? null : LocalDate.parse(publicationDate),
                lastModified == null ? null : new DateTime(lastModified),
                mediaFromJson(getString(cursor, Column.THUMBNAIL)),
                parts == null ? null : stringsFromJson(parts),
                issuesFromJson(getString(cursor, Column.MAIN_ISSUES)),
                issuesFromJson(getString(cursor, Column.INSERT_ISSUES)));
        // The offline flag and download date are set after construction; any nonzero offline value
        // counts as true.
        issueInfo.setAvailableOffline(cursor.getInt(cursor.getColumnIndexOrThrow(Column.AVAILABLE_OFFLINE.toString())) != 0);
        Long downloadedDate = getLong(cursor, Column.DOWNLOADED_DATE);
        issueInfo.setDownloadedDate(downloadedDate == null ? null : new DateTime(downloadedDate));
        return issueInfo;
    }

    private static String getString(Cursor cursor, Column column) {
        int index = cursor.getColumnIndexOrThrow(column.toString());
        // The isNull check keeps SQL NULL as Java null; Cursor.getLong would otherwise return 0
        // for a null column, which getLong below avoids the same way.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static Long getLong(Cursor cursor, Column column) {
        int index = cursor.getColumnIndexOrThrow(column.toString());
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static String mediaToJson(Media media) {
        if (media == null) {
            return null;
        }
        try {
            // The media id is stored under "checksum". mediaFromJson must read back the same five
            // keys.
            return new JSONObject()
                    .put("checksum", media.getId())
                    .put("thumbnail_url", media.getThumbnailUrl())
                    .put("url", media.getUrl())
                    .put("thumbnail_checksum", media.getThumbnailChecksum())
                    .put("size", media.getSize())
                    .toString();
        } catch (JSONException e) {
            // org.json declares JSONException on put, so it is wrapped unchecked here, as in the
            // other JSON helpers.
            throw new IllegalStateException(e);
        }
    }

    private static Media mediaFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // String fields may be JSON null and come back as Java null through optString. size is
            // required: a missing size throws in getLong and surfaces as IllegalStateException.
            return new Media(optString(object, "checksum"), optString(object, "thumbnail_url"),
                    optString(object, "url"), optString(object, "thumbnail_checksum"), object.getLong("size"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String optString(JSONObject object, String key) throws JSONException {
        // isNull is true both for a missing key and for a JSON null value, so both give null.
        return object.isNull(key) ? null : object.getString(key);
    }

    /**
     * Unlike the other decoders this has no null check; readIssueInfo only calls it with a
     * non-null value.
     */
    private static List<String> stringsFromJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> strings = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.getString(i));
            }
            return strings;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String issuesToJson(List<IssueData> issues) {
        if (issues == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (IssueData issue : issues) {
                // Only each issue's identifier is stored, so issuesFromJson rebuilds every
                // IssueData from its title id and issue id alone.
                array.put(new JSONObject()
                        .put("title_id", issue.getIssueIdentifier().getTitleId())
                        .put("issue_id", issue.getIssueIdentifier().getIssueId()));
            }
            return array.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<IssueData> issuesFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<IssueData> issues = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // title_id is required and getInt throws without it, while issue_id may be absent
                // or null and then gives a null issue id.
                issues.add(new IssueData(new IssueIdentifier(object.getInt("title_id"), optString(object, "issue_id"))));
            }
            return issues;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
