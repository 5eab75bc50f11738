package unnamed;

import java.io.IOException;

/**
 * Reads a JSON text into an object of the given class; malformed JSON throws unchecked.
 */
public final class JsonDeserializer {

    public JsonDeserializer() {
    }

    public Object deserialize(String json, Class<?> type) {
        try {
            return JsonMappers.defaultMapper().readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read " + type.getSimpleName(), e);
        }
    }
}
