package unnamed;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The Jackson setup of the REST clients.
 */
public final class JsonParsers {

    private JsonParsers() {
    }

    /**
     * Keys the app does not know are skipped, and an element of a type the app does not know (a
     * start page part, a banner target) is read as null, so newer servers do not break parsing.
     */
    public static ObjectMapper createDefault() {
        return new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
    }
}
