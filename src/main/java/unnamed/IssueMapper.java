package unnamed;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Maps a served issue to the app's IssueInfo.
 */
public final class IssueMapper {

    private IssueMapper() {
    }

    /**
     * Builds the IssueInfo of one issue, the same way GeneralHelpers.toIssueInfoList builds each
     * entry: thumbnail, parts, main issues and insert issues are converted by DomainConverters.
     */
    public static IssueInfo toIssue(IssueTO issueTO) {
        return new IssueInfo(issueTO.getId(), 0, issueTO.getTitleId(), issueTO.getName(), issueTO.getSlug(), issueTO.getPublicationDate(), issueTO.getLastModified(), DomainConverters.convertThumbnail(issueTO.getThumbnail()), DomainConverters.convertParts(issueTO.getParts()), DomainConverters.convertIssues(issueTO.getMainIssues()), DomainConverters.convertIssues(issueTO.getInsertIssues()));
    }
}
