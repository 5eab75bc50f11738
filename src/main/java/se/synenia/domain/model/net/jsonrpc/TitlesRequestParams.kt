package se.synenia.domain.model.net.jsonrpc

/**
 * Parameters of the titles request. A preferred title id of 0 means no title is preferred.
 */
class TitlesRequestParams private constructor(private val preferredTitleId: Int) {

    fun getPreferredTitleId(): Int = preferredTitleId

    class Builder {
        private var preferredTitleId = 0

        fun setPreferredTitleId(preferredTitleId: Int): Builder {
            this.preferredTitleId = preferredTitleId
            return this
        }

        fun build(): TitlesRequestParams = TitlesRequestParams(preferredTitleId)
    }
}
