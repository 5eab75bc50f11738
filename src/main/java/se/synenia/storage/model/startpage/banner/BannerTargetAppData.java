package se.synenia.storage.model.startpage.banner;

/**
 * The app a stored banner opens.
 */
public class BannerTargetAppData {
    public String appId;
}
