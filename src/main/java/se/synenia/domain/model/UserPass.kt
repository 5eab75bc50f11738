package se.synenia.domain.model

/** Login with the server's own username and password. */
data class UserPass(
    override val enabled: Boolean,
    override val showLogin: Boolean,
) : Auth()
