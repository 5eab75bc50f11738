package se.synenia.media.reader.net;

import com.bumptech.glide.load.model.GlideUrl;

import se.synenia.domain.model.Media;

/**
 * The addresses Glide loads the thumbnails of titles and issues from.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    /**
     * The thumbnail of the media shown for titleId, or null when there is none to load.
     */
    public static GlideUrl getMediaThumbnailGlideUrl(int titleId, Media media) {
        if (media == null || media.getThumbnailUrl() == null || media.getThumbnailUrl().isEmpty()) {
            return null;
        }
        return new GlideUrl(media.getThumbnailUrl());
    }

    /**
     * As above for a view widthPx wide; a view not laid out yet (width 0) gets null, so nothing is
     * loaded into it.
     */
    public static GlideUrl getMediaThumbnailGlideUrl(int titleId, Media media, int widthPx) {
        if (widthPx <= 0) {
            return null;
        }
        return getMediaThumbnailGlideUrl(titleId, media);
    }
}
