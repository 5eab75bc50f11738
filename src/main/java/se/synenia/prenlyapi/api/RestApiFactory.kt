/*
 * Picks between a cached REST API that uses context token storage and a non-cached one.
 * SyneniaApiFactoryServiceBuilder does the actual construction. The cached path is tried only when
 * the configuration's context token info exists and is enabled. If building it throws, the error
 * is logged and the non-cached API is built instead.
 */
package se.synenia.prenlyapi.api

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import timber.log.Timber

object RestApiFactory {
    /** Create a cached API instance that uses context tokens. */
    private fun setupContextTokenRestApi(
        apiConfiguration: RestApiConfiguration,
        contextTokenStorage: ContextTokenStorageProvider,
        requestHandler: RequestInterceptor?
    ): PrenlyRestApiImpl =
        SyneniaApiFactoryServiceBuilder.createCachedApi(
            apiConfiguration,
            contextTokenStorage,
            requestHandler
        )

    /** Create a non cached instance of the rest api. */
    private fun setupRestApi(
        apiConfiguration: RestApiConfiguration,
        requestHandler: RequestInterceptor?
    ): PrenlyRestApiImpl =
        SyneniaApiFactoryServiceBuilder.createNonCachedRestApi(
            apiConfiguration,
            requestHandler
        )

    fun createApi(
        apiConfiguration: RestApiConfiguration,
        contextTokenStorage: ContextTokenStorageProvider,
        requestHandler: RequestInterceptor?
    ): PrenlyRestApiImpl {
        // A missing contextTokenInfo makes the left side null, which is not equal to true, so
        // absent info counts as disabled.
        if (apiConfiguration.contextTokenInfo?.isEnabled == true) {
            // Only failures while building the cached API are caught; an exception from the
            // non-cached fallback reaches the caller.
            try {
                return setupContextTokenRestApi(apiConfiguration, contextTokenStorage, requestHandler)
            } catch (e: Exception) {
                Timber.e(e, "Creating api: Failed to create cached Rest")
            }
        }
        Timber.d("Creating non cached rest api")
        return setupRestApi(apiConfiguration, requestHandler)
    }
}
