package se.synenia.domain.model

/**
 * A group of titles shown together on the start page. Each title of the group is a main title or
 * an insert title.
 */
data class TitleGroup(
    @JvmField val titleIds: List<Int>,
    val titleTypes: Map<Int, TitleType>,
) {
    @Suppress("EnumEntryName")
    enum class TitleType {
        main,
        insert,
    }
}
