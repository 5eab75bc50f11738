package unnamed

import android.content.Context
import se.synenia.media.reader.utils.analytics.Analytics
import se.synenia.prenlyapi.api.JsonRpcTransport
import timber.log.Timber

/**
 * Where ApiRepository reports the API errors that concern more than the failed call.
 */
interface ApiErrorHandler {
    /** The user token was refused; the user has already been logged out locally. */
    fun apiTokenInvalid()

    fun purchaseProductNotFound(productId: String?)

    fun purchaseResourceIdNotValid(resourceId: String?)
}

/** Reports the errors as analytics events. */
internal class AnalyticsApiErrorHandler(private val context: Context) : ApiErrorHandler {
    override fun apiTokenInvalid() {
        Analytics.sendNoAccessTokenInvalid(context)
    }

    override fun purchaseProductNotFound(productId: String?) {
        Timber.w("Purchase validation: product %s not found", productId)
        Analytics.sendPurchaseValidationError(context, JsonRpcTransport.ERROR_PURCHASE_PRODUCT_NOT_FOUND)
    }

    override fun purchaseResourceIdNotValid(resourceId: String?) {
        Timber.w("Purchase validation: resource id %s not valid", resourceId)
        Analytics.sendPurchaseValidationError(context, JsonRpcTransport.ERROR_RESOURCE_ID_NOT_VALID)
    }
}
