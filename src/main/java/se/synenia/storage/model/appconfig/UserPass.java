package se.synenia.storage.model.appconfig;

/**
 * The stored UserPass sign-in module.
 */
public class UserPass extends Auth {

    public UserPass(boolean enabled, boolean showLogin) {
        super(enabled, showLogin);
    }
}
