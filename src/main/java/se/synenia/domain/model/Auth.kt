package se.synenia.domain.model

/** The login module the app is configured with. */
sealed class Auth {
    abstract val enabled: Boolean
    abstract val showLogin: Boolean
}
