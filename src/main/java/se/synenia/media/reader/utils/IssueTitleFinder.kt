package se.synenia.media.reader.utils

import se.synenia.domain.model.Issue
import se.synenia.domain.model.Title
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.media.reader.database.TitleCache

/**
 * Finds the title an issue belongs to.
 */
object IssueTitleFinder {

    /**
     * The cached title of the issue. When it is not cached, the titles are fetched from the server
     * (a blocking call) and saved in the title cache first. Null when the title cannot be had.
     */
    fun getAndSaveTitleForIssue(issue: Issue): Title? {
        TitleCache.getTitle(issue.titleId)?.let { return it }
        val result = RepositoryFactory.obtainRepo()
            .requestTitles(TitlesRequestParams.Builder().build())
            .blockingGet()
        val titles = result.data
        if (!result.indicatesSuccess() || titles == null) {
            return null
        }
        TitleCache.setTitles(titles)
        return titles.firstOrNull { it.id == issue.titleId }
    }
}
