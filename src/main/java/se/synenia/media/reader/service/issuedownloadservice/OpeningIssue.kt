/*
 * Describes an issue to open, optionally with an article or page inside it, where -1 means no
 * article or page. The issue() factory sets neither, article() sets only the article, and page()
 * sets only the page number. Equality and hash code use all three fields, so two requests match
 * only when identifier, article and page all agree.
 */
package se.synenia.media.reader.service.issuedownloadservice

import se.synenia.domain.model.IssueIdentifier

class OpeningIssue(val issueIdentifier: IssueIdentifier, val articleId: Int = -1, val pageNr: Int = -1) {
    fun hasArticle(): Boolean {
        // Any non-negative id counts as an article, so a page-only or plain issue request returns
        // false.
        return articleId >= 0
    }

    companion object {
        fun issue(issueIdentifier: IssueIdentifier): OpeningIssue {
            return OpeningIssue(issueIdentifier)
        }

        fun article(issueIdentifier: IssueIdentifier, articleId: Int): OpeningIssue {
            return OpeningIssue(issueIdentifier, articleId)
        }

        fun page(issueIdentifier: IssueIdentifier, pageNr: Int): OpeningIssue {
            return OpeningIssue(issueIdentifier, -1, pageNr)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OpeningIssue

        if (issueIdentifier != other.issueIdentifier) return false
        if (articleId != other.articleId) return false
        if (pageNr != other.pageNr) return false

        return true
    }

    override fun hashCode(): Int {
        var result = issueIdentifier.hashCode()
        result = 31 * result + articleId
        result = 31 * result + pageNr
        return result
    }


}
