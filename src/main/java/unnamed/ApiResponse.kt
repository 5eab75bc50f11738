package unnamed

/**
 * Outcome of one synchronous API call: the raw JSON text of the result, or the error. [data] is
 * only meaningful when [error] is null.
 */
class ApiResponse<T>(
    @JvmField val data: T,
    val error: ApiError?,
)
