/*
 * Title of an archive hit, given by id and optional name.
 */
package se.synenia.domain.model.archive

data class SearchTitle(
    val id: Int,
    val name: String?,
)
