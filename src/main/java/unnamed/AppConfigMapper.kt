package unnamed

import io.reactivex.functions.Function
import se.synenia.domain.model.AppConfig
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO

/**
 * Maps the configuration answer to an AppConfig, stores it and rebuilds the REST client of
 * [repository]: the MultiCallback branch of this [kind].
 */
internal class AppConfigMapper(private val repository: ApiRepository, private val kind: Int) : Function<AppConfigurationTO, AppConfig> {
    override fun apply(response: AppConfigurationTO): AppConfig = MultiCallback(repository, kind).apply(response) as AppConfig
}
