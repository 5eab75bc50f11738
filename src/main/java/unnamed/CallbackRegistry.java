package unnamed;

/**
 * Holds the callback type that the shared dispatchers are registered under.
 */
public final class CallbackRegistry {

    private CallbackRegistry() {
    }

    /**
     * Marks a registered callback; callers invoke it through its other interfaces.
     */
    public interface Callback {
    }
}
