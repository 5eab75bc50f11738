package unnamed

/**
 * The repository the app configuration mapping (MultiCallback, default branch) works on: it stores
 * the new configuration and rebuilds the REST client from its context token settings.
 */
internal typealias AppConfigRepository = ApiRepository
