package unnamed;

import android.util.JsonReader;

import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of a stored crash report from JSON, and writes them back.
 */
public final class JsonTransform {
    /** Writes report objects as JSON; null values are left out. */
    public static final JsonEncoder ENCODER = new JsonDataEncoderBuilder().ignoreNullValues(true).build()::encode;

    private JsonTransform() {
    }

    /**
     * Reads one object from the reader's current position (the report parsers' one reader type).
     */
    public interface ObjectReader extends ReportJsonParser.ObjectParser {
    }

    /**
     * Reads a JSON array whose elements are each read by the given reader.
     */
    public static List parseArray(JsonReader jsonReader, ReportJsonParser.ObjectParser reader) throws IOException {
        ArrayList list = new ArrayList();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            list.add(reader.readJson(jsonReader));
        }
        jsonReader.endArray();
        return list;
    }
}
