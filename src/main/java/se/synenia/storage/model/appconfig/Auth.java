package se.synenia.storage.model.appconfig;

/**
 * The stored sign-in module: whether it is enabled and whether the login is shown.
 */
public abstract class Auth {
    public final boolean enabled;
    public final boolean showLogin;

    protected Auth(boolean enabled, boolean showLogin) {
        this.enabled = enabled;
        this.showLogin = showLogin;
    }
}
