package se.synenia.media.reader.titlemanager.model

/**
 * The title the user picked as their own, or none yet.
 */
sealed class UserTitleSelection {

    data class SelectedTitle(@JvmField val titleId: Int) : UserTitleSelection()

    object NotSelected : UserTitleSelection()
}
