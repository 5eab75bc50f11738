package se.synenia.domain.model

/** An in-app purchase to be validated by the server. */
data class Purchase(
    val packageName: String,
    val skus: List<String>,
    val purchaseToken: String,
)
