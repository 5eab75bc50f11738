package se.synenia.media.reader.screens.titlepage

import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

/** One-off events of the title page. */
sealed class TitlePageSideEffect {
    data class OpenIssueEffect(
        val contextIssueIdentifier: IssueIdentifier,
        val issue: Issue,
        val partId: Int,
        val articleId: Int,
        val pageNr: Int,
    ) : TitlePageSideEffect()

    /** Offers to buy the refused issue; retryCallback opens it again after a login. */
    data class DisplayPurchaseDialog(
        val issueIdentifier: IssueIdentifier,
        val thumbnail: Media?,
        val name: String,
        val retryCallback: () -> Unit,
    ) : TitlePageSideEffect()

    /** Signs the user in, then runs retryCallback. */
    data class Login(val retryCallback: Runnable) : TitlePageSideEffect()
    object DisplayPurchaseSnackBar : TitlePageSideEffect()
    object DisplaySubscriptionDialog : TitlePageSideEffect()
    object OpenMyContentPageEffect : TitlePageSideEffect()
    object ClosePageEffect : TitlePageSideEffect()
    data class CollapseTextItem(val itemId: Long, val collapsed: Boolean) : TitlePageSideEffect()
}
