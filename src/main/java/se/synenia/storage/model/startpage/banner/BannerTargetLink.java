package se.synenia.storage.model.startpage.banner;

/**
 * A stored banner target that opens a link.
 */
public class BannerTargetLink extends BannerTarget {
    public BannerTargetLinkData data;
}
