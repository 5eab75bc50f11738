/*
 * Holds whether context tokens are enabled, off by default, and the API URL.
 */
package se.synenia.prenlyapi.api

data class ContextTokenInfo(
    val isEnabled: Boolean = false,
    val apiUrl: String
)
