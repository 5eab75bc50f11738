package se.synenia.media.reader.utils;

/**
 * String checks that accept null.
 */
public class StringUtils {

    /**
     * False for null, "" and text of only whitespace.
     */
    public static boolean isNotBlankOrEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
