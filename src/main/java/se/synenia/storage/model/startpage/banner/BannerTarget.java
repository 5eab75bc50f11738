package se.synenia.storage.model.startpage.banner;

/**
 * Where a stored banner leads.
 */
public abstract class BannerTarget {
}
