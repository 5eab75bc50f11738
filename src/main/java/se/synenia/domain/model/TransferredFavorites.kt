package se.synenia.domain.model

/** Result of moving the device's favourite titles to the account. */
class TransferredFavorites
