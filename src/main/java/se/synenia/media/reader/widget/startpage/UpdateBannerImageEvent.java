package se.synenia.media.reader.widget.startpage;

/**
 * Posted when the start page's media were downloaded again, so banners reload their images.
 */
public class UpdateBannerImageEvent {
}
