package se.synenia.storage.model.appconfig;

/**
 * The stored context token setting: whether content is fetched with context tokens, and from where.
 */
public class ContextToken {
    public boolean enabled;
    public String apiUrl;
}
