package se.synenia.prenlyapi.api.model.request;

/**
 * One entry of duration_offsets: how many days back from today; toString gives that number.
 */
public class Duration {

    private final int offset;

    private Duration(int offset) {
        this.offset = offset;
    }

    public static Duration offset(int offset) {
        return new Duration(offset);
    }

    @Override
    public String toString() {
        return String.valueOf(offset);
    }
}
