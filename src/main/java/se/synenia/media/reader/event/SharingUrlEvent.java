package se.synenia.media.reader.event;

/**
 * Posted with the link the server made for sharing an article or a spread.
 */
public class SharingUrlEvent {

    public final String url;

    public SharingUrlEvent(String url) {
        this.url = url;
    }
}
