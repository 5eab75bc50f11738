package se.synenia.domain.model

/** The server's answer to a bundle token request. */
class BundleResponse
