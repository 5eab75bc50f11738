package se.synenia.domain.model

/** Favourite titles stored on the device before login ([previousTitleIds]) and on the account. */
data class FavoriteTransferList(
    val previousTitleIds: List<Int>,
    val currentTitleIds: List<Int>,
)
