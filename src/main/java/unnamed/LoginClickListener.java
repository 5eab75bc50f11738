/*
 * Sends a click on the purchase dialog's login button to the dialog's static handler with the
 * clicked view; kind is stored but onClick never reads it.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.dialog.PurchaseModalDialog;

/**
 * The purchase dialog's login button.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final int kind;
    public final PurchaseModalDialog dialog;

    public LoginClickListener(PurchaseModalDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PurchaseModalDialog.onLoginButtonClicked(dialog, view);
    }
}
