package unnamed;

import io.reactivex.functions.Function;

/**
 * Maps a text to whether it holds anything; null counts as empty.
 */
public final class TextChecks implements Function<String, Boolean> {
    public static final TextChecks IS_NOT_EMPTY = new TextChecks();

    private TextChecks() {
    }

    @Override
    public Boolean apply(String text) {
        return text != null && !text.isEmpty();
    }
}
