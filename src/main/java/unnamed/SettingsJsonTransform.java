package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds crash-report settings from their JSON form.
 */
public interface SettingsJsonTransform {
    SettingsData buildFromJson(CurrentTimeProvider timeProvider, JSONObject json) throws JSONException;
}
