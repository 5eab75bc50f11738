package se.synenia.domain.model.net;

/**
 * Result of a request: data on success, error on failure. Written in Java because callers use
 * both the public fields and the getters, and Kotlin callers pass {@code error} on where a
 * non-null Throwable is expected after checking {@link #indicatesSuccess()}.
 */
public final class DataResult<T> {

    public final T data;
    public final Throwable error;

    private DataResult(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <T> DataResult<T> success(T data) {
        return new DataResult<>(data, null);
    }

    public static <T> DataResult<T> failure(Throwable error) {
        return new DataResult<>(null, error);
    }

    public boolean indicatesSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
