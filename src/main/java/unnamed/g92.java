package unnamed;

/**
 * Holder of the value-source callback that MultiCallback implements (lost library name).
 */
public final class g92 {

    private g92() {
    }

    /** Gives a value on request. */
    public interface a {
        Object a();
    }
}
