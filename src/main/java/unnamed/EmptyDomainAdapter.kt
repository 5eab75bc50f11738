package unnamed

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import se.synenia.domain.model.net.ApiEmptyResponse
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.usermanager.UserManager

/**
 * Turns a REST call whose value is not needed into an ApiEmptyResponse: success when it
 * succeeds, otherwise a failure with the HttpError ErrorConverter makes of its error.
 */
class EmptyDomainAdapter<T>(
    private val eventBus: EventBus,
    private val userManager: UserManager,
    private val apiErrorHandler: ApiErrorHandler,
) : SingleTransformer<T, ApiEmptyResponse> {

    override fun apply(upstream: Single<T>): SingleSource<ApiEmptyResponse> =
        upstream.map { Functions.EMPTY_SUCCESS.apply(it) as ApiEmptyResponse }
            .onErrorReturn { ApiEmptyResponse.failure(ErrorConverter.toError(it)) }
}
