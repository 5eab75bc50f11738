/*
 * Whether the title page is enabled; mutable, and off by default.
 */
package se.synenia.domain.model

data class TitlePage(@JvmField var enabled: Boolean = false)
