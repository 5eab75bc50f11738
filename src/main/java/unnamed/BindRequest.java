package unnamed;

/**
 * A request bound to the in-app messaging service; it is finished once the service has handled
 * its intent, whatever the outcome (DispatchAdapter.onComplete).
 *
 * Stands for firebase-messaging 22.0.0's WithinAppServiceConnection.BindRequest (shrunk to
 * com.google.firebase.messaging.c.a in the app), which the library keeps package-private together
 * with its finish(), so no public class of the library can be named here.
 */
public interface BindRequest {
    void finish();
}
