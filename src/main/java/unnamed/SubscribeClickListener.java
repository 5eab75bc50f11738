/*
 * Handles the subscription notice's button click by handing the dialog and clicked view to the
 * dialog's static handler.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.dialog.SubscriptionModalDialog;

/**
 * The subscription notice's button when no subscribe link is configured.
 */
public final class SubscribeClickListener implements View.OnClickListener {

    public final int kind;
    public final SubscriptionModalDialog dialog;

    public SubscribeClickListener(SubscriptionModalDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Passes the dialog stored at construction, so the handler knows which dialog instance was
        // clicked.
        SubscriptionModalDialog.onSubscribeButtonClicked(dialog, view);
    }
}
