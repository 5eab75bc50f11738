package se.synenia.media.reader.utils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date formats for values sent out of the app.
 */
public class DateUtils {

    private static final DateTimeFormatter MEDIUM_DATE_STAMP = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * "2024-03-01" for 1 March 2024; null for a null date.
     */
    public static String toMediumDateStamp(LocalDate date) {
        return date == null ? null : MEDIUM_DATE_STAMP.print(date);
    }
}
