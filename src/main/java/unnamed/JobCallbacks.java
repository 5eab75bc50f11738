package unnamed;

import io.reactivex.functions.Function;

/**
 * Maps a text to whether it holds anything; null counts as empty.
 */
public final class JobCallbacks implements Function<String, Boolean> {
    public static final JobCallbacks IS_NOT_EMPTY = new JobCallbacks();

    private JobCallbacks() {
    }

    @Override
    public Boolean apply(String text) {
        return text != null && !text.isEmpty();
    }
}
