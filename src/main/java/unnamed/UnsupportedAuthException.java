package unnamed;

/**
 * Thrown for a sign-in module of a type the app cannot store.
 */
public class UnsupportedAuthException extends IllegalStateException {

    public UnsupportedAuthException() {
        super("Unsupported auth type");
    }
}
