package se.synenia.prenlyapi.api

/**
 * What the REST clients are built from: the server address, the client's credentials, the device
 * id and, when the app configuration enables it, where the content endpoints take context tokens.
 * The user token is read through [authorizationTokenSource] on every request.
 */
class RestApiConfiguration(
    val baseRestUrl: String,
    val clientId: String,
    val clientSecret: String,
    val deviceUuidString: String,
    val contextTokenInfo: ContextTokenInfo?,
    private val authorizationTokenSource: () -> String,
) {
    /** The current user token, "" while nobody is signed in. */
    val authorizationToken: String
        get() = authorizationTokenSource()
}
