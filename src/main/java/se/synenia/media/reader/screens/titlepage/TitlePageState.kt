package se.synenia.media.reader.screens.titlepage

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.media.reader.screens.adapter.items.BigTitleItem
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.archive.models.ArchiveItemData

/** What the title page shows. */
sealed class TitlePageState {

    /** A state showing the title's page (not an error or a refused issue). */
    interface DataState

    data class TitlePageData(
        val titleData: TitleData? = null,
        val externalResourcesVisible: Boolean = false,
        val isListHeaderHidden: Boolean = false,
        val archiveItemData: ArchiveItemData = ArchiveItemData(),
        val isDescriptionCollapsed: Boolean = true,
    ) : TitlePageState(), DataState {
        /** The title's name with its favourite heart first, then the issue rows. */
        val items: List<PublicationPreviewAdapterItem>
            get() = listOfNotNull(titleData?.run {
                BigTitleItem(TitlePageViewModel.BIG_TITLE_ID, title.name,
                    if (isFavorite) IconData(favoriteDrawable, Favorite.FAVORITE, removeFavoritesContextDescription)
                    else IconData(notFavoriteDrawable, Favorite.NOT_FAVORITE, addFavoritesContextDescription),
                    showOpenMyContent)
            }) + archiveItemData.items
        val isFinished: Boolean get() = archiveItemData.isEndReached
        /** A page is being loaded, so reaching the bottom asks for nothing more. */
        val isOccupied: Boolean get() = archiveItemData.isLoading
        /** The title's name, shown in the top bar once the list's title header has scrolled away. */
        val topHeader: String get() = titleData?.title?.name ?: ""
        val showTopBarHeader: Boolean get() = isListHeaderHidden
    }

    data class ErrorState(val errorData: ErrorData) : TitlePageState()

    /** An issue was refused: what the user can do about it (log in, buy) or that they cannot. */
    data class OnExternalResourceState(
        val externalResourceData: ExternalResourceData,
        val issueIdentifier: IssueIdentifier? = null,
        val thumbnail: Media? = null,
        val itemName: String? = null,
    ) : TitlePageState()
}
