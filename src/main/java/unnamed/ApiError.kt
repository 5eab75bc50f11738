package unnamed

import se.synenia.domain.model.HttpError

/**
 * Why a synchronous API call failed. [toDomainError] gives the error the rest of the app knows.
 */
sealed class ApiError(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    /** The user token was refused; the user is no longer signed in. */
    object ApiTokenNotValid : ApiError("User token not valid")

    /** No answer from the server, or one that is not a JSON-RPC answer. */
    class ServerUnreachable(cause: Throwable) : ApiError("Server unreachable", cause)

    /** [code] is the server's error code, [productId] the product it did not find. */
    class PurchaseProductNotFound(val code: Int, val productId: String?) : ApiError("Purchase product not found: $productId")

    /** [code] is the server's error code, [resourceId] the resource id it refused. */
    class ResourceIdNotValid(val code: Int, val resourceId: String?) : ApiError("Resource id not valid: $resourceId")

    /** Any other error the server answered with. */
    class ServerError(val code: Int, message: String?) : ApiError("Server error $code: $message")

    fun toDomainError(): Throwable = when (this) {
        ApiTokenNotValid -> HttpError.InvalidAuthTokenError()
        is ServerUnreachable -> HttpError.ServerUnreachableError(cause)
        is PurchaseProductNotFound -> HttpError.PurchaseProductNotFoundError(code.toString())
        is ResourceIdNotValid -> HttpError.PurchaseResourceIdNotValidError(code.toString())
        is ServerError -> this
    }
}
