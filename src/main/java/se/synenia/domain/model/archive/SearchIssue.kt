/*
 * Issue of an archive hit, with a Joda-Time calendar date.
 */
package se.synenia.domain.model.archive

import org.joda.time.LocalDate

data class SearchIssue(
    val id: String?,
    val publicationDate: LocalDate?,
    val defaultView: String?,
)
