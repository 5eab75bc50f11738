package unnamed;

import com.google.firebase.inject.Provider;

/**
 * Tracks the app's background state and holds the provider of the resource released when the app
 * comes to the foreground (role: FirebaseApp with its heartbeat provider, absent from
 * firebase-common 20.0.0).
 */
public class StateTracker {
    public interface Listener {
        void onChanged(boolean background);
    }

    public interface Releasable {
        void release();
    }

    public final Provider<Releasable> provider;

    public StateTracker(Provider<Releasable> provider) {
        this.provider = provider;
    }
}
