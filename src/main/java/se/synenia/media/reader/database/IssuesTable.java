package se.synenia.media.reader.database;

/**
 * The issues table: the server's summary of each issue plus the issue's state on this device. A
 * row is keyed by title id and issue id.
 */
public final class IssuesTable {

    public static final String TABLE_NAME = "issues";

    private IssuesTable() {
    }

    /**
     * The columns; toString() gives the column name as used in SQL.
     */
    public enum Column {
        TITLE_ID("title_id", "INTEGER NOT NULL"),
        ISSUE_ID("issue_id", "TEXT NOT NULL"),
        NAME("name", "TEXT"),
        SLUG("slug", "TEXT"),
        /** yyyy-MM-dd, so that text order is date order. */
        PUBLICATION_DATE("publication_date", "TEXT"),
        /** ms since the epoch. */
        LAST_MODIFIED("last_modified", "INTEGER"),
        /** JSON of the thumbnail Media. */
        THUMBNAIL("thumbnail", "TEXT"),
        /** JSON array of strings. */
        PARTS("parts", "TEXT"),
        /** JSON array of {"title_id", "issue_id"}. */
        MAIN_ISSUES("main_issues", "TEXT"),
        /** JSON array of {"title_id", "issue_id"}. */
        INSERT_ISSUES("insert_issues", "TEXT"),
        /** 0 while unread. */
        READ("read", "INTEGER NOT NULL DEFAULT 0"),
        AVAILABLE_OFFLINE("available_offline", "INTEGER NOT NULL DEFAULT 0"),
        MEDIA_DOWNLOADED("media_downloaded", "INTEGER NOT NULL DEFAULT 0"),
        TEXT_DOWNLOADED("text_downloaded", "INTEGER NOT NULL DEFAULT 0"),
        /** ms since the epoch; null while not downloaded. */
        DOWNLOADED_DATE("downloaded_date", "INTEGER");

        private final String columnName;
        private final String type;

        Column(String columnName, String type) {
            this.columnName = columnName;
            this.type = type;
        }

        @Override
        public String toString() {
            return columnName;
        }
    }

    static String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE_NAME).append(" (");
        for (Column column : Column.values()) {
            sql.append(column).append(' ').append(column.type).append(", ");
        }
        return sql.append("PRIMARY KEY (").append(Column.TITLE_ID).append(", ").append(Column.ISSUE_ID)
                .append("))").toString();
    }
}
