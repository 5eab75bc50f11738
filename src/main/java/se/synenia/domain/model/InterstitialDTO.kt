package se.synenia.domain.model

/** The interstitial that was shown, as reported to analytics. */
data class InterstitialDTO(
    val id: String?,
    val name: String?,
)
