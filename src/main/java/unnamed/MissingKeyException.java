package unnamed;

public final class MissingKeyException extends UnsupportedOperationException {
    public final ApiFeature missingKey;

    public MissingKeyException(ApiFeature missingKey) {
        this.missingKey = missingKey;
    }

    @Override  // java.lang.Throwable
    public final String getMessage() {
        // The message is built from missingKey on each call. No message is passed to the
        // superclass.
        return "Missing " + this.missingKey;
    }
}
