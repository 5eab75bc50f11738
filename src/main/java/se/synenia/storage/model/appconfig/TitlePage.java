package se.synenia.storage.model.appconfig;

/**
 * The stored title page setting.
 */
public class TitlePage {
    public boolean enabled;
}
