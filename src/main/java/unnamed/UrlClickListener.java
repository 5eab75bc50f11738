/*
 * Click handler that forwards the click to the dialog's static subscribe-link handler with its
 * dialog, link and the clicked view.
 */
package unnamed;

import android.view.View;

import java.net.URL;

import se.synenia.media.reader.dialog.SubscriptionModalDialog;

/**
 * The subscription notice's button that opens the configured subscribe link.
 */
public final class UrlClickListener implements View.OnClickListener {

    public final int kind;
    public final SubscriptionModalDialog dialog;
    public final URL url;

    public UrlClickListener(SubscriptionModalDialog dialog, URL url, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // The handler is static, so the dialog is passed in explicitly.
        SubscriptionModalDialog.onSubscribeUrlClicked(dialog, url, view);
    }
}
