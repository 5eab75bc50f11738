/*
 * The one-off event of the titles overview: open the page of titleId.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed class TitleOverviewSideEffect {
    data class OpenTitlePageEffect(val titleId: Int) : TitleOverviewSideEffect()
}
