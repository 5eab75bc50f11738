/*
 * The user actions of the title page as one sealed type, so a handler can match them exhaustively
 * with when. Objects stand for plain events, and the data classes carry the item, id, token or
 * flag an action concerns. ItemClickAction is the only one that allows a null item.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem

/** What the user did on the title page. */
sealed class TitlePageViewAction {
    object ViewLoaded : TitlePageViewAction()
    object BackPressed : TitlePageViewAction()
    object RetryClickAction : TitlePageViewAction()
    object OpenMyContentClickAction : TitlePageViewAction()
    object ReachedBottomOfPage : TitlePageViewAction()
    object ReloadPageClickAction : TitlePageViewAction()
    data class IsListHeaderHidden(val isHidden: Boolean) : TitlePageViewAction()
    data class CollapseTextAction(val id: Long, val isCollapsed: Boolean) : TitlePageViewAction()
    data class IconClickAction(val itemId: Long, val token: Any?) : TitlePageViewAction()
    data class ItemClickAction(val item: PublicationPreviewBrowsableItem?) : TitlePageViewAction()
    data class DownloadClickAction(val item: PublicationPreviewBrowsableItem) : TitlePageViewAction()
    data class DeleteClickAction(val item: RemovableItem) : TitlePageViewAction()
}
