package unnamed;

import android.util.JsonReader;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * The Jackson setup of the REST clients, and the two readers of stored report JSON that
 * DispatchFunction and FunctionDispatcher hand on.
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

    /**
     * Reads one value of a stored report; the same reader type as the other report parsers.
     */
    public interface Reader extends ReportJsonParser.ObjectParser {
    }

    /**
     * Reads the next JSON object as a map in document order (see ReportJsonParser.parseObject).
     */
    public static Map<String, Object> parse(JsonReader jsonReader) throws IOException {
        return ReportJsonParser.parseObject(jsonReader);
    }

    /**
     * Reads the next value whatever its kind: an object gives a map, an array a list, a string,
     * number, boolean or null the plain value.
     */
    public static Object parseAlternate(JsonReader jsonReader) throws IOException {
        return ReportJsonParser.parseValue(jsonReader);
    }
}
