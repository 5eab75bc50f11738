package se.synenia.domain.model

/** A full-screen ad, given as HTML scripts for each orientation. */
data class InterstitialAd(
    val id: String,
    val scriptPortrait: String?,
    val scriptLandscape: String?,
)
