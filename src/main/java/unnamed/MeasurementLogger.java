/*
 * Offers four log channels, at error, warn, info and verbose priority, each writing under the tag
 * FA.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * The measurement log channels; each line gets its arguments appended.
 */
public final class MeasurementLogger {
    public static final class Channel {
        public final int priority;

        public Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message, Object... args) {
            // Arguments are appended after a space in Arrays.toString form, so message "x" with
            // args 1 and 2 logs "x [1, 2]".
            Log.println(priority, "FA", args.length == 0 ? message : message + " " + Arrays.toString(args));
        }
    }

    public final Channel error = new Channel(Log.ERROR);
    public final Channel warn = new Channel(Log.WARN);
    public final Channel info = new Channel(Log.INFO);
    public final Channel verbose = new Channel(Log.VERBOSE);
}
