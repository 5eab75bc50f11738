package se.synenia.media.reader.activity;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Base of the screens that show one issue. The issue travels between screens as its identifier
 * (and the identifier of the issue it was opened from); the issue itself is the one handed to
 * {@link IssueContainer#putIssue}, else the stored copy.
 */
public abstract class ReadingModeActivity extends BaseFragmentActivity {

    protected final IssueContainer issueContainer = new IssueContainer();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        issueContainer.saveState(outState);
    }

    public static class IssueContainer {
        private static final String EXTRA_CONTEXT_ISSUE = "context_issue_identifier";
        private static final String EXTRA_ISSUE = "issue_identifier";

        private static final Map<IssueIdentifier, Issue> openedIssues = new HashMap<>();

        private IssueIdentifier contextIssueIdentifier;
        private Issue issue;

        public static void putExtras(Bundle data, IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier) {
            data.putSerializable(EXTRA_CONTEXT_ISSUE, contextIssueIdentifier);
            data.putSerializable(EXTRA_ISSUE, issueIdentifier);
        }

        /**
         * Keeps the opened issue, so a screen showing it need not read it from disk again.
         */
        public static synchronized void putIssue(Issue issue) {
            openedIssues.put(issue.getIdentifier(), issue);
        }

        public static synchronized Issue findIssue(IssueIdentifier identifier) {
            Issue issue = openedIssues.get(identifier);
            if (issue == null) {
                issue = StorageUtils.loadIssueFromDisk(identifier);
                if (issue != null) {
                    openedIssues.put(identifier, issue);
                }
            }
            return issue;
        }

        /**
         * Takes the issue named by the state; a state without one keeps the current issue.
         */
        public void setState(Bundle state) {
            IssueIdentifier identifier = (IssueIdentifier) state.getSerializable(EXTRA_ISSUE);
            if (identifier == null) {
                return;
            }
            contextIssueIdentifier = (IssueIdentifier) state.getSerializable(EXTRA_CONTEXT_ISSUE);
            if (issue == null || !issue.getIdentifier().equals(identifier)) {
                issue = findIssue(identifier);
            }
        }

        public void saveState(Bundle state) {
            if (issue != null) {
                putExtras(state, contextIssueIdentifier, issue.getIdentifier());
            }
        }

        public Issue getIssue() {
            return issue;
        }

        public IssueIdentifier getContextIssueIdentifier() {
            return contextIssueIdentifier;
        }
    }
}
