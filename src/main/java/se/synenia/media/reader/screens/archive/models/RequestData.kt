package se.synenia.media.reader.screens.archive.models

/**
 * Identifies the request a list was built from; totalHits is -1 while the server has not told.
 */
data class RequestData(
    val requestId: Long = 0,
    val totalHits: Int = -1,
)
