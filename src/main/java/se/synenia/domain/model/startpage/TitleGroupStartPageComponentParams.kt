/*
 * Title group settings: two spacings that default to 0, group type names, and two child components
 * that are empty by default.
 */
package se.synenia.domain.model.startpage

data class TitleGroupStartPageComponentParams(
    @JvmField var internalSpacing: Int = 0,
    @JvmField var externalSpacing: Int = 0,
    @JvmField var _groupTypes: List<String>? = null,
    @JvmField var primaryComponent: ComponentHolder = ComponentHolder(),
    @JvmField var secondaryComponent: ComponentHolder = ComponentHolder(),
) {
    /**
     * Reads a null _groupTypes as an empty list, so this never returns null.
     */
    val groupTypes: List<String>
        get() = _groupTypes.orEmpty()
}
