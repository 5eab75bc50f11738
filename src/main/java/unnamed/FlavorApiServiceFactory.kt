/*
 * Builds both API clients from the same settings. createRestApi wraps a RestApiConfiguration, and
 * createApiService hands this object, as ClientSettingsSource, through ConfigAdapter to the
 * JSON-RPC transport. Each getter reads its value when called, from the flavour configuration, the
 * stored preferences or the application, so nothing is cached in this class.
 */
package unnamed

import se.synenia.domain.model.ContextToken
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.utils.Preferences
import se.synenia.prenlyapi.api.ContextTokenInfo
import se.synenia.prenlyapi.api.JsonRpcTransport
import se.synenia.prenlyapi.api.PrenlyRestApiImpl
import se.synenia.prenlyapi.api.RestApiConfiguration
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider

/**
 * Builds the API clients from the flavour configuration: the server address
 * ([se.synenia.media.reader.FlavorConfigurationBase.apiBaseUrl]), the client secret, the variant's
 * client id, the device id and the signed-in user's token. The JSON-RPC API is at
 * `{apiBaseUrl}/api/jsonrpc`.
 */
internal class FlavorApiServiceFactory(
    private val contextTokenStorage: ContextTokenStorageProvider,
) : ApiRepository.ApiServiceFactory, ClientSettingsSource {

    /** The content endpoints take context tokens only when [contextTokenInfo] enables them. */
    override fun createRestApi(contextTokenInfo: ContextToken?): PrenlyRestApiImpl =
        PrenlyRestApiImpl.getInstance(restApiConfiguration(contextTokenInfo), contextTokenStorage, null)

    /**
     * Each call builds a new transport and service.
     */
    override fun createApiService(): ApiService = JsonRpcApiService(JsonRpcTransport(ConfigAdapter(this)))

    /**
     * Client id, secret and device id are read once, when the configuration is built. The
     * authorization token is passed as a lambda, so each read gets the currently stored token. A
     * null contextToken leaves contextTokenInfo null, and a token with a null apiUrl gets an empty
     * string.
     */
    fun restApiConfiguration(contextToken: ContextToken?): RestApiConfiguration = RestApiConfiguration(
        baseRestUrl = FlavorConfigHolder.flavorConfig.apiBaseUrl,
        clientId = clientId,
        clientSecret = clientSecret,
        deviceUuidString = deviceUuidString,
        contextTokenInfo = contextToken?.let { ContextTokenInfo(it.isEnabled(), it.apiUrl.orEmpty()) },
        authorizationTokenSource = { authorizationToken },
    )

    override fun getAuthorizationToken(): String = Preferences.getPrenlyToken()

    /**
     * Plain concatenation with no separator handling: a base B gives B/api/jsonrpc.
     */
    override fun getBaseJsonRpcUrl(): String = FlavorConfigHolder.flavorConfig.apiBaseUrl + JSON_RPC_PATH

    /**
     * The variant's client id is turned into its text form with toString.
     */
    override fun getClientId(): String = ApplicationVariantConfiguration.clientId.toString()

    override fun getClientSecret(): String = FlavorConfigHolder.flavorConfig.clientSecret

    override fun getDeviceUuidString(): String = SyneniaReaderApplication.getDeviceUuidString()

    override fun getVersionName(): String = FlavorConfigHolder.flavorConfig.versionName

    private companion object {
        const val JSON_RPC_PATH = "/api/jsonrpc"
    }
}
