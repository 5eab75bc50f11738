package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

/**
 * The log upload backend (lost library name): g is the read timeout in milliseconds, a_4 writes a
 * batched request as JSON. ak.a is one upload request, ak.b its answer.
 */
public final class ak {
    public final RequestEncoder a_4;
    public final int g;

    public ak(RequestEncoder a_4, int g) {
        this.a_4 = a_4;
        this.g = g;
    }

    /** Writes a batched request. */
    public interface RequestEncoder {
        void a(Object request, Writer writer) throws IOException;
    }

    /** An upload request: the address, the batched request and the API key (null for none). */
    public static final class a {
        public final URL a;
        public final Object b;
        public final String c;

        public a(URL a, Object b, String c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /** The answer: the status code, the redirect address (or null) and the wait before the next request in milliseconds. */
    public static final class b {
        public final int a;
        public final URL b;
        public final long c;

        public b(int a, URL b, long c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }
}
