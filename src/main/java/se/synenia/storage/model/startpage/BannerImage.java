package se.synenia.storage.model.startpage;

/**
 * A stored banner image for one size class.
 */
public class BannerImage {
    public String sizeClass;
    public String source;
}
