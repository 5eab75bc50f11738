package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of favorites/transfer (POST); the app reads nothing from it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferredFavoritesTO {

    public TransferredFavoritesTO() {}
}
