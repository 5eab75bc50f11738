/*
 * Logs in through an in-app modal dialog rather than a redirect, so the redirect and
 * activity-result hooks do nothing. login shows LoginModalDialog on the current activity, and the
 * dialog's success callback routes into loginSuccess. logout skips any remote step and goes
 * straight to logoutSuccess.
 */
package se.synenia.media.reader.net.authorization;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.usermanager.UserManager;

class PrenlyAuthority extends AuthorityBase {

    public PrenlyAuthority() {
        super(new UserManager());
    }

    @Override
    public void handleCodeFromRedirect(String url, String authCode) {
        // nothing by default
    }

    @Override
    public void handleLogoutSuccessFromRedirect(String url) {
        // nothing by default
    }

    @Override
    public void login(@NonNull Runnable runOnSuccess) {
        final String tag = LoginModalDialog.getStaticDialogTag();
        // Assumes the current activity is a FragmentActivity; any other type throws
        // ClassCastException.
        final FragmentActivity activity = (FragmentActivity) SyneniaReaderApplication.getCurrentActivity();
        // A dialog already present under the same tag means a login is in progress, so no second
        // dialog is shown and this call's runOnSuccess is dropped.
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            LoginModalDialog modalDialog = LoginModalDialog.newInstance(() -> loginSuccess(runOnSuccess));
            modalDialog.show(activity);
        }
    }

    @Override
    public void logout() {
        logoutSuccess();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // nothing by default
    }
}
