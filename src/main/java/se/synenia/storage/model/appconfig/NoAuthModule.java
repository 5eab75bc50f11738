package se.synenia.storage.model.appconfig;

/**
 * The stored NoAuthModule sign-in module.
 */
public class NoAuthModule extends Auth {

    public NoAuthModule(boolean enabled, boolean showLogin) {
        super(enabled, showLogin);
    }
}
