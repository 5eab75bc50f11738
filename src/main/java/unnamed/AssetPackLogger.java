package unnamed;

import android.util.Log;

/**
 * Logs the asset pack messages under one tag.
 */
public final class AssetPackLogger {
    public static final AssetPackLogger LOGGER = new AssetPackLogger("AssetPackManager");

    private final String tag;

    private AssetPackLogger(String tag) {
        this.tag = tag;
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
