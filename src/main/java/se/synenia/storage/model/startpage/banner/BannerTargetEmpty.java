package se.synenia.storage.model.startpage.banner;

/**
 * A stored banner target that leads nowhere.
 */
public class BannerTargetEmpty extends BannerTarget {
}
