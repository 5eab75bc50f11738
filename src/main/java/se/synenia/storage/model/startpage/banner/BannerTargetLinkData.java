package se.synenia.storage.model.startpage.banner;

/**
 * The link a stored banner opens.
 */
public class BannerTargetLinkData {
    public String url;
}
