package se.synenia.domain.model

/** Where and whether the content API is reached with a context token. */
data class ContextToken(
    @JvmField var enabled: Boolean = false,
    @JvmField var apiUrl: String? = null,
) {
    fun isEnabled(): Boolean = enabled
}
