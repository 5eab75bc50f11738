/*
 * Defines the shared login and logout flow that concrete authorities fill in. Subclasses start
 * login and logout, react to redirects or activity results, and then call loginSuccess or
 * logoutSuccess, which pass the outcome to the shared UserManager.
 */
package se.synenia.media.reader.net.authorization;

import android.content.Intent;

import androidx.annotation.NonNull;

import se.synenia.media.reader.usermanager.UserManager;

public abstract class AuthorityBase {

    public final UserManager userManager;

    /**
     * The provider argument is ignored; only the UserManager is kept.
     */
    @Deprecated
    public AuthorityBase(String authorityProvider, UserManager userManager) {
        this(userManager);
    }

    public AuthorityBase(UserManager userManager) {
        this.userManager = userManager;
    }

    public abstract void handleCodeFromRedirect(String url, String authCode);

    public abstract void handleLogoutSuccessFromRedirect(String url);

    /**
     * Delegates with a no-op callback, for callers that need no follow-up.
     */
    public final void login() {
        login(() -> {});
    }

    public abstract void login(@NonNull Runnable runnable);

    /**
     * The caller's callback runs before UserManager is told about the login.
     */
    public void loginSuccess(@NonNull Runnable runOnSuccess) {
        runOnSuccess.run();
        userManager.handleLoginSuccess();
    }

    public abstract void logout();

    public void logoutSuccess() {
        userManager.logoutRemotely(true);
    }

    public abstract void onResult(int requestCode, int resultCode, Intent data);
}
