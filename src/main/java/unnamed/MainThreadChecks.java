package unnamed;

/**
 * The shared main-thread check (Functions.isOnMainThread, which ignores the kind).
 */
public final class MainThreadChecks {
    public static final Functions DEFAULT = new Functions(0);

    private MainThreadChecks() {
    }
}
