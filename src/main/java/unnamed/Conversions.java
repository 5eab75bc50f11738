package unnamed;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Conversions of server answers to the app's values.
 */
public final class Conversions {

    private Conversions() {
    }

    /** An issue of a list answer as the app's IssueInfo; it starts unread. */
    public static IssueInfo toIssue(IssueTO issue) {
        return IssueConverters.fromSummary(issue);
    }
}
