package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * The client side of a bound service (role: Play Core's RemoteManager): its connection callbacks
 * run on its handler and keep the binder while connected.
 */
public class ServiceClient {
    /** Debug logging with format arguments. */
    public static final class DebugLog {
        public final String tag;

        public DebugLog(String tag) {
            this.tag = tag;
        }

        public void debug(String format, Object... args) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, String.format(format, args));
            }
        }
    }

    public final DebugLog logger;
    private final Handler handler;
    public IBinder binder;

    public ServiceClient(String tag, Handler handler) {
        this.logger = new DebugLog(tag);
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
