package se.synenia.media.reader.utils;

import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;

/**
 * Helpers for an issue's stored info.
 */
public class IssueInfoUtil {

    /**
     * The writer of the issue's stored state.
     */
    public static IssueInfoCache.Writer getWriter(IssueInfo issueInfo) {
        return IssueInfoCache.getWriter(issueInfo.getIdentifier());
    }
}
