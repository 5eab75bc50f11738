package unnamed;

/**
 * A measurement part that reaches the shared ServiceHub.
 */
public final class ContextHelper {
    public final ServiceHub hub;

    public ContextHelper(ServiceHub hub) {
        this.hub = hub;
    }
}
