package se.synenia.media.reader.utils;

/**
 * Animation values that run until they are stopped rather than for a fixed time.
 */
public class IndefiniteAnimator {

    /**
     * One animated value: its name and the scale it stands at.
     */
    public static class Value {
        public final String name;
        public final float scale;

        public Value(String name, float scale) {
            this.name = name;
            this.scale = scale;
        }
    }
}
