/*
 * run() downloads the URL's bytes with one shared client and decodes them with a power-of-two
 * sample size taken from maxWidth and maxHeight. It then either passes the bitmap, media, issue
 * and URL to the service or calls the overridable onFailed(). A null URL, an unsuccessful HTTP
 * status, an IOException and bytes that BitmapFactory cannot decode all end in onFailed().
 */
package se.synenia.media.reader.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.service.ThumbnailFetchService;

import timber.log.Timber;
import unnamed.ThumbnailRequest;

/**
 * Fetches one thumbnail, decodes it no larger than needed for the requested size and hands it to
 * ThumbnailFetchService. onFailed is called when it cannot be fetched or decoded.
 */
public class FetchThumbnailJob extends Job {

    /**
     * One client for every instance, so connections and threads are reused across thumbnails.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    private final IssueIdentifier issueIdentifier;
    private final int maxWidth;
    private final int maxHeight;
    private final ThumbnailRequest request;
    private final Media media;

    public FetchThumbnailJob(IssueIdentifier issueIdentifier, int maxWidth, int maxHeight, ThumbnailRequest request,
                             Media media) {
        this.issueIdentifier = issueIdentifier;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.request = request;
        this.media = media;
    }

    /**
     * Nothing to undo by default.
     */
    public void onFailed() {
    }

    @Override
    public void run() {
        String url = request.getUrl();
        Bitmap bitmap = null;
        try {
            // The stop flag is checked only here, before the fetch; a stopped job leaves the
            // bitmap null and so ends in onFailed().
            if (url != null && !isStopped()) {
                bitmap = decode(fetch(url));
            }
        } catch (IOException e) {
            // The exception is logged and not rethrown; the null bitmap then leads to onFailed().
            Timber.w(e, "Thumbnail %s not fetched", url);
        }
        if (bitmap == null) {
            onFailed();
        } else {
            ThumbnailFetchService.notifyThumbnailFetched(media, issueIdentifier, url, bitmap);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        try (Response response = HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // The whole body is read into memory before try-with-resources closes the response.
            return body.bytes();
        }
    }

    /**
     * Halves the decoded size while the image stays at least as large as the requested size.
     */
    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image's width and height into bounds and allocates no
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sampleSize = 1;
        // E.g. a 1000x800 image for 200x200: 500x400 fits, so 2; 250x200 fits, so 4; 125x100 does
        // not, so decoding uses 4 and gives about 250x200.
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The second pass decodes the pixels at the chosen sample size; BitmapFactory returns null
        // when the bytes are not an image.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
