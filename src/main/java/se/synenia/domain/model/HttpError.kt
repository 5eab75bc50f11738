package se.synenia.domain.model

/** Why a request to the server failed. */
sealed class HttpError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    /** An error the server reported with its own error code. */
    open class PrenlyHttpError(
        @JvmField val prenlyErrorCode: String?,
    ) : HttpError("Server error code $prenlyErrorCode") {
        fun getPrenlyErrorCode(): String? = prenlyErrorCode
    }

    class InvalidAuthTokenError : HttpError("Invalid auth token")

    class ServerUnreachableError(cause: Throwable?) : HttpError("Server unreachable", cause)

    /** Wrong username or password. */
    class ValidationFailedError : HttpError("Validation failed")

    /** The account is already logged in on as many devices as it may be. */
    class MaxUserTokensReached : HttpError("Max user tokens reached")

    class PurchaseResourceIdNotValidError(prenlyErrorCode: String?) : PrenlyHttpError(prenlyErrorCode)

    class PurchaseProductNotFoundError(prenlyErrorCode: String?) : PrenlyHttpError(prenlyErrorCode)
}
