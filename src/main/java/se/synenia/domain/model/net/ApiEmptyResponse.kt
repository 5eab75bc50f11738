package se.synenia.domain.model.net

/**
 * Result of a request whose response carries no data.
 */
class ApiEmptyResponse private constructor(private val error: Throwable?) {

    fun indicatesSuccess(): Boolean = error == null

    fun getError(): Throwable? = error

    companion object {
        @JvmStatic
        fun success(): ApiEmptyResponse = ApiEmptyResponse(null)

        @JvmStatic
        fun failure(error: Throwable): ApiEmptyResponse = ApiEmptyResponse(error)
    }
}
