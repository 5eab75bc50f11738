package se.synenia.media.reader.utils;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.Title;

/**
 * Helpers for lists of titles.
 */
public final class TitleUtils {
    private TitleUtils() {
    }

    /**
     * Sorts the titles in place by name, in the alphabetical order of the device's language.
     */
    public static void sortTitles(List<Title> titles) {
        Collator collator = Collator.getInstance();
        Collections.sort(titles, (first, second) -> collator.compare(first.getName(), second.getName()));
    }
}
