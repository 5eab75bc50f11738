package se.synenia.domain.model

/** A configured extra tab showing a web page. */
data class CustomTab(
    @JvmField var isEnabled: Boolean = false,
    @JvmField var icon: String? = null,
    @JvmField var defaultName: String? = null,
    @JvmField var nameKey: String? = null,
    @JvmField var defaultUrl: String? = null,
    @JvmField var urlKey: String? = null,
    /** Headers sent with every request of the tab's web view. */
    @JvmField var extraHttpHeaders: Map<String, String>? = null,
    @JvmField var shouldShowTopBar: Boolean = false,
) {
    fun getExtraHttpHeaders(): Map<String, String>? = extraHttpHeaders
}
