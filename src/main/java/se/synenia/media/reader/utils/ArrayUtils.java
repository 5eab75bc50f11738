package se.synenia.media.reader.utils;

import java.util.ArrayList;
import java.util.List;

public final class ArrayUtils {

    public interface Converter<F, T> {
        T convert(F item);
    }

    /** Tells whether an item is kept. */
    public interface Predicate<T> {
        boolean test(T item);
    }

    private ArrayUtils() {
    }

    /**
     * Converts each item of the list in order. The returned list is a new, mutable list.
     */
    public static <F, T> List<T> convert(List<F> items, Converter<F, T> converter) {
        List<T> converted = new ArrayList<>(items.size());
        for (F item : items) {
            converted.add(converter.convert(item));
        }
        return converted;
    }
}
