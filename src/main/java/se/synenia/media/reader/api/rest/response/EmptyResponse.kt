package se.synenia.media.reader.api.rest.response

/** The result of a request whose response carries no data. */
object EmptyResponse
