package se.synenia.domain.model

/** A place in the app that can be navigated to. */
sealed class Destination {

    data class Title(val titleId: Int) : Destination()
}
