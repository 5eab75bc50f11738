package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the one shared service; provide() hands out the holder, whose get() gives the service
 * (null while none is held).
 */
public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    private final AtomicReference<Object> service = new AtomicReference<>();

    private ServiceLocator() {
    }

    public AtomicReference<Object> provide() {
        return service;
    }
}
