package se.synenia.domain.model

/**
 * A publication title, for example a newspaper, with the flags that decide where it is offered.
 */
data class Title(
    val id: Int,
    val name: String,
    val slug: String?,
    val isVisibleInArchive: Boolean,
    val isUserSearchable: Boolean,
    val preselectedInAutomaticDownloads: Boolean,
)
