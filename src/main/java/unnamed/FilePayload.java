/*
 * Holds one named file of a crash report, made only through Builder, which takes the name and the
 * byte contents in any order and checks both at build time.
 */
package unnamed;

/**
 * A file of a crash report: its name and contents.
 */
public final class FilePayload {
    public final String filename;
    /**
     * The array is stored as given, with no copy, so later changes to it by the caller show
     * through.
     */
    public final byte[] contents;

    private FilePayload(String filename, byte[] contents) {
        this.filename = filename;
        this.contents = contents;
    }

    /**
     * Each setter returns the builder so calls chain, and a setter called twice keeps the last
     * value.
     */
    public static final class Builder {
        private String filename;
        private byte[] contents;

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setContents(byte[] contents) {
            this.contents = contents;
            return this;
        }

        /** Both parts are required; a missing one throws IllegalStateException. */
        public FilePayload build() {
            if (filename == null || contents == null) {
                // With only filename set, the message reads "Missing required properties:
                // contents".
                throw new IllegalStateException("Missing required properties:" + (filename == null ? " filename" : "") + (contents == null ? " contents" : ""));
            }
            return new FilePayload(filename, contents);
        }
    }
}
