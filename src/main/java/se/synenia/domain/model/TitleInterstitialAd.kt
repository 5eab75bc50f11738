package se.synenia.domain.model

/** The interstitial ads of a title; empty for a title without ads. */
data class TitleInterstitialAd @JvmOverloads constructor(
    val titleId: Int,
    val interstitialAds: List<InterstitialAd> = emptyList(),
)
