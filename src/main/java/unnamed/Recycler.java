package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

public final class Recycler {
    public boolean busy;

    public final Handler handler = new Handler(Looper.getMainLooper(), new RecycleCallback());

    public Recycler() {
    }

    /**
     * A recycle that starts while another is running finds busy set. It is posted to the main
     * looper instead of being nested.
     */
    public final synchronized void recycle(Resource<?> target) {
        if (busy) {
            // Message code 1: recycle later on the main thread
            Message msg = handler.obtainMessage(1, target);
            msg.sendToTarget();
        } else {
            busy = true;
            target.recycle();
            busy = false;
        }
    }

    public static final class RecycleCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            // Code 1 matches the message code sent by recycle. Other codes return false, so they
            // are left unhandled.
            if (msg.what == 1) {
                ((Resource<?>) msg.obj).recycle();
                return true;
            }
            return false;
        }
    }
}
