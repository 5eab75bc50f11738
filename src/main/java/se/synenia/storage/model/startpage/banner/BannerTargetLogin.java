package se.synenia.storage.model.startpage.banner;

/**
 * A stored banner target that opens the login.
 */
public class BannerTargetLogin extends BannerTarget {
}
