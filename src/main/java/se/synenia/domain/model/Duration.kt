package se.synenia.domain.model

/** A time span back from today, used to ask for historical issues. */
data class Duration(val offset: Int)
