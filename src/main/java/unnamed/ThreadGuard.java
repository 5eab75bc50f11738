package unnamed;

import android.os.Looper;

/**
 * Tells whether the current thread may not do blocking loads: the main thread may not.
 */
public final class ThreadGuard {
    private ThreadGuard() {
    }

    public static boolean isRestricted() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
