package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON of crash reports.
 */
public final class ReportJsonParser {
    public static final JsonSettings CONFIG = new JsonSettings();

    private ReportJsonParser() {
    }

    /** Reads one part of a report from the reader, consuming exactly that value. */
    public interface ObjectParser {
        Object readJson(JsonReader jsonReader) throws IOException;
    }

    /**
     * Reads the next JSON object as a map in document order. Nested objects give maps, arrays
     * give lists, numbers give Double, true/false give Boolean and null gives null.
     */
    public static Map<String, Object> parseObject(JsonReader jsonReader) throws IOException {
        Map<String, Object> object = new LinkedHashMap<>();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            object.put(name, parseValue(jsonReader));
        }
        jsonReader.endObject();
        return object;
    }

    /**
     * Reads the next value, whatever its kind, as parseObject reads the values of an object.
     */
    static Object parseValue(JsonReader jsonReader) throws IOException {
        switch (jsonReader.peek()) {
            case BEGIN_OBJECT:
                return parseObject(jsonReader);
            case BEGIN_ARRAY: {
                List<Object> array = new ArrayList<>();
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    array.add(parseValue(jsonReader));
                }
                jsonReader.endArray();
                return array;
            }
            case NUMBER:
                return jsonReader.nextDouble();
            case BOOLEAN:
                return jsonReader.nextBoolean();
            case NULL:
                jsonReader.nextNull();
                return null;
            default:
                return jsonReader.nextString();
        }
    }
}
