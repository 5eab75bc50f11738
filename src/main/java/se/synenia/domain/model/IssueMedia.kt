package se.synenia.domain.model

/**
 * A media file together with the issue it belongs to.
 */
data class IssueMedia(
    @JvmField val issueId: IssueIdentifier,
    @JvmField val media: Media,
)
