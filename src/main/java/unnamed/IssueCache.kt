package unnamed

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.database.IssueInfoCache

/**
 * The stored IssueInfo of each issue, as ApiRepository reads and updates it.
 */
interface IssueCache {
    /** Null when the issue is not stored. */
    operator fun get(identifier: IssueIdentifier): IssueInfo?

    fun update(issueInfo: IssueInfo)
}

/** IssueCache over the app's issue database cache. */
internal class DatabaseIssueCache : IssueCache {
    override fun get(identifier: IssueIdentifier): IssueInfo? = IssueInfoCache.get(identifier)

    override fun update(issueInfo: IssueInfo) = IssueInfoCache.update(issueInfo)
}
