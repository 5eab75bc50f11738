package unnamed;

import java.util.List;

/**
 * One thread of a stored crash report: its name, importance and stack frames.
 */
public final class ThreadEntry {
    public final String name;
    public final int importance;
    public final List frames;

    public ThreadEntry(String name, int importance, List frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    /**
     * Collects the parts of a thread while its JSON is read.
     */
    public static final class Builder {
        public List frames;
        public int importance;
        public String name;

        public ThreadEntry build() {
            return new ThreadEntry(name, importance, frames);
        }
    }
}
