/*
 * Converts one issue summary of a list answer into IssueInfo. Plain fields are copied, and
 * thumbnail, parts, main issues and insert issues go through DomainConverters.
 */
package unnamed;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueSummaryTO;

/**
 * Builds the IssueInfo of an issue of a list answer; it starts unread.
 */
public final class IssueConverters {

    private IssueConverters() {
    }

    public static IssueInfo fromSummary(IssueSummaryTO issue) {
        // The second argument is the literal 0 and is not read from the summary.
        return new IssueInfo(issue.getId(), 0, issue.getTitleId(), issue.getName(), issue.getSlug(),
                issue.getPublicationDate(), issue.getLastModified(),
                DomainConverters.convertThumbnail(issue.getThumbnail()),
                DomainConverters.convertParts(issue.getParts()),
                DomainConverters.convertIssues(issue.getMainIssues()),
                DomainConverters.convertIssues(issue.getInsertIssues()));
    }
}
