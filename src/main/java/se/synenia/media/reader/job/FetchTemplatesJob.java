/*
 * Walks the issue's pages in order to collect the distinct template names they need, then asks for
 * their info in one blocking call and routes the result through deliver().
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Page;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Fetches the version info of the templates an HTML issue is shown with: "section" for its section
 * fronts and "article" for its article pages.
 */
public class FetchTemplatesJob extends IssueFetchTask<List<TemplateInfo>> {

    static final String SECTION_TEMPLATE = "section";
    static final String ARTICLE_TEMPLATE = "article";

    private final Issue issue;

    public FetchTemplatesJob(Issue issue, IssueProgressRecord progressRecord, Runnable restart,
                             SuccessStrategy<List<TemplateInfo>> successStrategy, FailStrategy failStrategy,
                             boolean backgroundCall) {
        super(progressRecord, restart, successStrategy, failStrategy, backgroundCall);
        this.issue = issue;
    }

    @Override
    public void run() {
        List<String> templateNames = new ArrayList<>();
        for (int position = 0; position < issue.getPageCount(); position++) {
            Page page = issue.getPageByPosition(position);
            // The article check comes first, so a page that reports both counts as an article; a
            // page that is neither adds no name.
            String name = page.isArticle() ? ARTICLE_TEMPLATE : page.isSection() ? SECTION_TEMPLATE : null;
            // Keeps each name once, in first-seen order; e.g. pages section, article, article give
            // [section, article]. An issue with neither kind of page sends an empty list.
            if (name != null && !templateNames.contains(name)) {
                templateNames.add(name);
            }
        }
        // blockingGet() waits on the calling thread for the Single to emit.
        deliver(RepositoryFactory.INSTANCE.obtainRepo()
                .requestTemplateInfo(issue.getIdentifier(), templateNames, false).blockingGet());
    }
}
