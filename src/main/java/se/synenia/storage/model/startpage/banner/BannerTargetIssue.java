package se.synenia.storage.model.startpage.banner;

/**
 * A stored banner target that opens an issue.
 */
public class BannerTargetIssue extends BannerTarget {
    public BannerTargetIssueData data;
}
