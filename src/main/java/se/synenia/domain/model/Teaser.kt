package se.synenia.domain.model

/** An article an issue puts forward, with its headline. */
data class Teaser(
    val articleId: String?,
    val headline: String?,
)
