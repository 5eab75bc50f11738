package se.synenia.domain.model

import org.joda.time.DateTime

/** Version info of a named article template of a title. */
data class TemplateInfo(
    val id: String,
    val name: String?,
    val checksum: String?,
    val lastModified: DateTime?,
    val titleId: Int,
)
