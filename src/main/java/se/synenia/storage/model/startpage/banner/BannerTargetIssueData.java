package se.synenia.storage.model.startpage.banner;

/**
 * The title and issue a stored banner opens.
 */
public class BannerTargetIssueData {
    public int title;
    public String issue;
}
