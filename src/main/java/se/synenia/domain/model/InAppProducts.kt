package se.synenia.domain.model

/** A product that can be bought in the app, unlocking the titles in [titleIds]. */
data class InAppProducts(
    @JvmField var packageNam: String? = null,
    @JvmField var productName: String? = null,
    /** "product" or "subscription". */
    @JvmField var purchaseType: String? = null,
    @JvmField var purchaseKind: String? = null,
    @JvmField var titleIds: List<Int> = emptyList(),
    @JvmField var active: Boolean = false,
)
