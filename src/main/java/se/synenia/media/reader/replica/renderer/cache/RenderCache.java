package se.synenia.media.reader.replica.renderer.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps rendered replica pages in memory, up to an eighth of the memory the app may use. Pages
 * are evicted least recently used first.
 */
public class RenderCache {

    public static final RenderCache instance = new RenderCache();

    private LruCache<String, Bitmap> bitmaps;

    private RenderCache() {
    }

    /**
     * Sizes the cache for the device; a later call starts an empty cache.
     */
    public synchronized void init(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = activityManager != null ? activityManager.getMemoryClass() : 32;
        int maxBytes = memoryClassMb * 1024 * 1024 / 8;
        bitmaps = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Null when the page is not cached or init has not run.
     */
    public synchronized Bitmap get(String key) {
        return bitmaps == null ? null : bitmaps.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (bitmaps != null) {
            bitmaps.put(key, bitmap);
        }
    }
}
