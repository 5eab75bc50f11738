package unnamed;

/**
 * The app's logger. Three callers meet under this name: the app's classes log through v(tag, message),
 * GeneralHelpers reports error/warn with a level, DispatchAdapter logs plain lines; each implementer
 * overrides what it serves and the rest is a no-op.
 */
public interface Logger {

    default void v(String tag, String message) {
    }

    default void error(String message) {
    }

    default void warn(String message) {
    }

    default void log(String message) {
    }

    default int getLevel() {
        return android.util.Log.ASSERT;
    }
}
