package se.synenia.media.reader.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirm dialog with a title, a body and an OK and a cancel button. Each button hands the
 * dialog to its listener, which decides whether to dismiss it.
 */
public class PrenlyDialogBuilder {

    @FunctionalInterface
    public interface ButtonPressedListener {
        void onButtonPressed(Dialog dialog);
    }

    private final Context context;
    private final String title;
    private final String body;
    private final ButtonPressedListener okListener;
    private final ButtonPressedListener cancelListener;
    private String okButtonContentDescription;

    public PrenlyDialogBuilder(Context context, String title, String body,
                               ButtonPressedListener okListener,
                               ButtonPressedListener cancelListener) {
        this.context = context;
        this.title = title;
        this.body = body;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    public PrenlyDialogBuilder setOkButtonContentDescription(String contentDescription) {
        this.okButtonContentDescription = contentDescription;
        return this;
    }

    public Dialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The listeners are set after show, so the buttons do not dismiss the dialog by
        // themselves: the listeners do.
        dialog.show();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(v -> okListener.onButtonPressed(dialog));
        if (okButtonContentDescription != null) {
            okButton.setContentDescription(okButtonContentDescription);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(v -> cancelListener.onButtonPressed(dialog));
        return dialog;
    }
}
