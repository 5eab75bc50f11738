/*
 * The weights Font.getTypeface maps to a typeface style and an asset file suffix.
 */
package se.synenia.domain.model

enum class FontWeight {
    REGULAR,
    BOLD,
}
