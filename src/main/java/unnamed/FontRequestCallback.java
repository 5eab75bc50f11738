/*
 * Relays the outcome of a text-appearance font request to a listener. A retrieved typeface is
 * passed on, and on failure the fallback typeface given at construction is passed instead, unless
 * the request has been marked cancelled.
 */
package unnamed;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontRequestCallback extends TextAppearanceFontCallback {
    /**
     * Once true, both callbacks return without calling the listener.
     */
    public boolean cancelled;
    public final Typeface typeface;
    public final Listener callback;

    public FontRequestCallback(Listener callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    public interface Listener {
        void onTypefaceLoaded(Typeface typeface);
    }

    @Override  // TextAppearanceFontCallback
    public final void onFontRetrievalFailed(int reason) {
        // The reason code is ignored; every failure falls back to the same typeface.
        Typeface fallback = this.typeface;
        if(!this.cancelled) {
            this.callback.onTypefaceLoaded(fallback);
        }
    }

    @Override  // TextAppearanceFontCallback
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if(this.cancelled) {
            return;
        }
        this.callback.onTypefaceLoaded(typeface);
    }
}
