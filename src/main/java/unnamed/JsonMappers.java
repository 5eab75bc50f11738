package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

/**
 * One shared mapper for the JSON the synchronous API returns.
 */
public final class JsonMappers {

    private static final ObjectMapper MAPPER = JsonParsers.createDefault();

    private JsonMappers() {
    }

    public static ObjectMapper defaultMapper() {
        return MAPPER;
    }

    public static ObjectReader forClass(Class<?> type) {
        return MAPPER.readerFor(type);
    }
}
