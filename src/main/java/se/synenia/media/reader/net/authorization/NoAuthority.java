package se.synenia.media.reader.net.authorization;

import android.content.Intent;

import androidx.annotation.NonNull;

import se.synenia.media.reader.usermanager.UserManager;

/**
 * The authority when the app has no login module: there is nothing to sign in to or out of.
 */
class NoAuthority extends AuthorityBase {

    public NoAuthority() {
        super(new UserManager());
    }

    @Override
    public void handleCodeFromRedirect(String url, String authCode) {
        // no login module
    }

    @Override
    public void handleLogoutSuccessFromRedirect(String url) {
        // no login module
    }

    @Override
    public void login(@NonNull Runnable runOnSuccess) {
        // no login module
    }

    @Override
    public void logout() {
        // no login module
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // no login module
    }
}
