package se.synenia.domain.model

/** The logged-in user; an empty [User] stands for nobody logged in. */
data class User(
    val accountId: String = "",
    val customerNumber: String = "",
    val firstname: String? = null,
) {
    val isValid: Boolean
        get() = accountId.isNotEmpty() || customerNumber.isNotEmpty()
}
