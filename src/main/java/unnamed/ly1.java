package unnamed;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * The local event store whose client metrics MultiCallback2 resets (lost library name): its wall
 * clock stamps the reset.
 */
public final class ly1 {
    public final Clock t;

    public ly1(Clock t) {
        this.t = t;
    }
}
