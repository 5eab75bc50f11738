/*
 * Gathers every article id the issue refers to, from its pages and from its child-article lists,
 * then requests all of them in one repository call and passes the result to deliver(), which
 * routes it to the success, restart or fail strategy. On success the documents are written to disk
 * before deliver() runs, so the success strategy only sees articles whose files are already
 * stored.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Page;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Fetches the documents of all articles of one issue, child articles included, and keeps them on
 * the issue and with it on disk. An issue without articles succeeds with an empty list and no call.
 */
public class FetchArticlesJob extends IssueFetchTask<List<Article>> {

    private final Issue issue;

    public FetchArticlesJob(Issue issue, IssueProgressRecord progressRecord, Runnable restart,
                            SuccessStrategy<List<Article>> successStrategy, FailStrategy failStrategy,
                            boolean backgroundCall) {
        super(progressRecord, restart, successStrategy, failStrategy, backgroundCall);
        this.issue = issue;
    }

    @Override
    public void run() {
        // A LinkedHashSet drops an id that appears on several pages or also as a child, and keeps
        // first-seen order; e.g. page articles 7, 7, 9 and child 9 give [7, 9].
        Set<Integer> articleIds = new LinkedHashSet<>();
        for (int position = 0; position < issue.getPageCount(); position++) {
            Page page = issue.getPageByPosition(position);
            if (page.isArticle()) {
                articleIds.add(page.getArticle().getId());
            }
        }
        for (List<Article> children : issue.getArticleChildrenMap().values()) {
            for (Article child : children) {
                articleIds.add(child.getId());
            }
        }
        // With nothing to request, the server is not called at all.
        if (articleIds.isEmpty()) {
            deliver(DataResult.success(Collections.emptyList()));
            return;
        }
        DataResult<List<Article>> result = RepositoryFactory.INSTANCE.obtainRepo()
                .requestArticleWithDocument(issue.getId(), new ArrayList<>(articleIds), true);
        if (result.indicatesSuccess()) {
            // Only a successful result is saved; a failed one goes straight to deliver().
            StorageUtils.saveDocumentsToDisk(issue, result.data);
        }
        deliver(result);
    }
}
