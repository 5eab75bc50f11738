package se.synenia.media.reader.event;

import se.synenia.domain.model.Media;
import se.synenia.media.reader.thread.EventBus;

/**
 * Posted when a media file of an issue has been stored on the device.
 */
public class MediaFetchedEvent {

    public final Media media;
    public final boolean fromCache;

    public MediaFetchedEvent(Media media, boolean fromCache) {
        this.media = media;
        this.fromCache = fromCache;
    }

    /**
     * Posts the event on the default bus.
     */
    public static void post(Media media, boolean fromCache) {
        EventBus.getDefault().post(new MediaFetchedEvent(media, fromCache));
    }
}
