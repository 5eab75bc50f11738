package se.synenia.prenlyapi.api.model;

/**
 * Where ContextTokenFetcher keeps the context token. An empty string stands for "no token".
 */
public interface ContextTokenStorageProvider {

    /**
     * Stores the token, its absolute expiry in ms since the epoch, and the user token it was fetched
     * with.
     */
    void saveContextTokenInfo(String token, long expireDate);

    void clearCacheTokenInfo();

    String getContextToken();

    long getTokenExpirationDate();

    /** The user token that was current when the stored context token was fetched. */
    String getUserToken();

    /** The user token the app holds now ("" when logged out). */
    String getPrenlyToken();
}
