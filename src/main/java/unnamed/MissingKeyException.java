package unnamed;

import com.google.android.gms.common.Feature;

public final class MissingKeyException extends UnsupportedOperationException {
    public final Feature missingKey;

    public MissingKeyException(Feature missingKey) {
        this.missingKey = missingKey;
    }

    @Override  // java.lang.Throwable
    public final String getMessage() {
        // The message is built from missingKey on each call. No message is passed to the
        // superclass.
        return "Missing " + this.missingKey;
    }
}
