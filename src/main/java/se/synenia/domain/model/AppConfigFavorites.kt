/*
 * The favourites part of AppConfig, holding one immutable flag, titlesEnabled.
 */
package se.synenia.domain.model

data class AppConfigFavorites(val titlesEnabled: Boolean)
