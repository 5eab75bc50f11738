package se.synenia.domain.model.archive

import se.synenia.domain.model.Media

/**
 * One archive search hit. Issue, section, replica, article, title and media are null when the hit
 * has no such part.
 */
data class ArchiveSearchEntry(
    val description: String?,
    val excerpt: String?,
    val headline: String?,
    val type: String?,
    val issue: SearchIssue?,
    val section: SearchSection?,
    val replica: SearchReplica?,
    val article: SearchArticle?,
    val title: SearchTitle?,
    val hitBoxes: List<ReplicaPageBox>,
    val media: Media?,
)
