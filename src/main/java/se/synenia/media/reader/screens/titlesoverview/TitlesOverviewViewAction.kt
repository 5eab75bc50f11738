/*
 * User actions of the titles overview. TitleClickedLoaded and LaunchTitlePageRequest both open a
 * title's page, and IconClick's token toggles a favourite.
 */
package se.synenia.media.reader.screens.titlesoverview

/** What the user did on the titles overview. */
sealed class TitlesOverviewViewAction {
    object ViewLoaded : TitlesOverviewViewAction()
    object Retry : TitlesOverviewViewAction()
    data class TitleClickedLoaded(val titleId: Int) : TitlesOverviewViewAction()
    data class IconClick(val token: Any?, val itemId: Long) : TitlesOverviewViewAction()
    data class LaunchTitlePageRequest(val titleId: Int) : TitlesOverviewViewAction()
}
