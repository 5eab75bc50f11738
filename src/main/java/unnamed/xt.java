package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Crash reporting's deferred native component (lost library name): b holds the component once it
 * is available.
 */
public final class xt {
    public final AtomicReference<wt> b = new AtomicReference<>();
}
