package se.synenia.domain.model

/**
 * One page of an issue in HTML reading mode: either a section front or an article.
 */
data class Page(
    val article: Article? = null,
    val section: Issue.Section? = null,
) {
    val isArticle: Boolean
        get() = article != null

    val isSection: Boolean
        get() = section != null
}
