package se.synenia.storage.model.startpage.banner;

/**
 * A stored banner target that opens an app.
 */
public class BannerTargetApp extends BannerTarget {
    public BannerTargetAppData data;
}
