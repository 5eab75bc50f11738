package unnamed

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.usermanager.UserManager

/**
 * Turns a REST call into a DataResult: its value as a success, its error (as the HttpError
 * ErrorConverter makes of it) as a failure, so the stream itself never fails. The error is then
 * handled as MultiCallback's HttpErrorHandler branch says: a refused token logs out locally, a
 * purchase error is reported, an unreachable server is posted so the screens show their offline views.
 */
class DomainAdapter<T>(
    private val eventBus: EventBus,
    private val userManager: UserManager,
    private val apiErrorHandler: ApiErrorHandler,
) : SingleTransformer<T, DataResult<T>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Single<T>): SingleSource<DataResult<T>> =
        upstream.map { FunctionDispatcher.SUCCESS.apply(it) as DataResult<T> }
            .onErrorReturn { DispatchFunction.FAILURE_MAPPER.map(it) as DataResult<T> }
            .doOnSuccess(MultiCallback(HttpErrorHandler(userManager,
                PurchaseErrorListener { code -> apiErrorHandler.purchaseProductNotFound(code.toString()) }, eventBus), 0))
}
