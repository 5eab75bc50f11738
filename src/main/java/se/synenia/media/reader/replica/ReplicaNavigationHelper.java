package se.synenia.media.reader.replica;

import android.app.Activity;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReadingMode;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.utils.IssueUtil;

/**
 * Opens a readable issue in the reader that suits it: the replica reader for an issue with
 * replica pages, else, or when an article was asked for, the article reader.
 */
public final class ReplicaNavigationHelper {

    private ReplicaNavigationHelper() {
    }

    /**
     * pageNr is the replica page number to start on, or for the article reader the position of
     * the page to start on (that of articleId when one was asked for). The issue counts as read
     * from then on (the ratings prompt counts read issues).
     */
    public static void openIssue(IssueIdentifier contextIssueIdentifier, Issue issue, int partId, int articleId,
                                 int pageNr, Activity activity) {
        ReadingModeActivity.IssueContainer.putIssue(issue);
        IssueInfoCache.getWriter(issue.getIdentifier()).setRead(true).commit();
        if (articleId <= 0 && IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.REPLICA) {
            ReplicaActivity.start(activity, contextIssueIdentifier, issue, pageNr);
        } else {
            ArticleReaderActivity.start(activity, contextIssueIdentifier, issue, pageNr);
        }
    }
}
