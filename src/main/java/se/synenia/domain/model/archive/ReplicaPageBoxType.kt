package se.synenia.domain.model.archive

sealed class ReplicaPageBoxType {

    /** A box around a word that matched the search. */
    data class SearchWord(val word: String) : ReplicaPageBoxType()

    data object Unknown : ReplicaPageBoxType()
}
