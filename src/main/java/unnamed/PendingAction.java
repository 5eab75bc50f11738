package unnamed;

/**
 * Work handed to an executor as a Callable: DispatchAdapter.call runs the action.
 */
public final class PendingAction {
    public final Runnable action;

    public PendingAction(Runnable action) {
        this.action = action;
    }
}
