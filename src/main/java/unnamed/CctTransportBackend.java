package unnamed;

import com.google.firebase.encoders.DataEncoder;

import java.net.URL;

/**
 * The log upload backend of the transport (role: transport-backend-cct's CctTransportBackend, whose
 * request and response classes and fields are package-private there): readTimeout is the read
 * timeout in milliseconds, dataEncoder writes a batched request as JSON. HttpRequest is one upload
 * request, HttpResponse its answer.
 */
public final class CctTransportBackend {
    public final DataEncoder dataEncoder;
    public final int readTimeout;

    public CctTransportBackend(DataEncoder dataEncoder, int readTimeout) {
        this.dataEncoder = dataEncoder;
        this.readTimeout = readTimeout;
    }

    /** An upload request: the address, the batched request and the API key (null for none). */
    public static final class HttpRequest {
        public final URL url;
        public final Object requestBody;
        public final String apiKey;

        public HttpRequest(URL url, Object requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    /** The answer: the status code, the redirect address (or null) and the wait before the next request in milliseconds. */
    public static final class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
