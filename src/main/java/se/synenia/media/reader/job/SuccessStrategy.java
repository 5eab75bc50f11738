package se.synenia.media.reader.job;

/**
 * What a task does with the value it fetched.
 */
public interface SuccessStrategy<T> {
    void invoke(T value);
}
