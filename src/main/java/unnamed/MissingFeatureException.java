package unnamed;

import com.google.android.gms.common.Feature;

/**
 * Thrown when a Play services API needs a feature the device's services lack (role:
 * play-services-basement's UnsupportedApiCallException).
 */
public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override  // java.lang.Throwable
    public final String getMessage() {
        // The message is built from feature on each call. No message is passed to the
        // superclass.
        return "Missing " + this.feature;
    }
}
