package se.synenia.domain.model

/**
 * HTML walks Issue pages (sections and articles); REPLICA walks printed spreads.
 */
enum class ReadingMode {
    HTML,
    REPLICA,
}
