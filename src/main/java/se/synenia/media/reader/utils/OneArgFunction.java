package se.synenia.media.reader.utils;

/**
 * A callback that takes one value and returns nothing.
 */
public interface OneArgFunction<T> {
    void apply(T value);
}
