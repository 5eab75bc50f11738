/*
 * Shows snackbars on the content view of whichever activity the application reports as current.
 * Both show methods build through make, which returns null when there is no current activity or no
 * content view; the message is then dropped without error. The plain snackbar lasts the long
 * duration with an OK action, while the action variant stays on screen until its action runs.
 */
package se.synenia.media.reader.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

import unnamed.ClickRouter;

/**
 * Shows snackbars on the activity in front.
 */
public final class SnackBarHelper {

    private SnackBarHelper() {
    }

    public static void showSnackBar(String message) {
        Snackbar snackbar = make(message, Snackbar.LENGTH_LONG);
        if (snackbar != null) {
            // The OK action is routed through ClickRouter with this snackbar and -1.
            snackbar.setAction(android.R.string.ok, new ClickRouter(snackbar, -1));
            snackbar.show();
        }
    }

    /**
     * The action runs when its button is pressed; the snackbar stays until then or until swiped.
     */
    public static void showSnackBarWithAction(String message, String actionText, Runnable action) {
        Snackbar snackbar = make(message, Snackbar.LENGTH_INDEFINITE);
        if (snackbar != null) {
            snackbar.setAction(actionText, view -> action.run());
            snackbar.show();
        }
    }

    public static void onSnackbarActionClicked(Snackbar snackbar, View view) {
        // Only the snackbar is used; the pressed view is not read.
        snackbar.dismiss();
    }

    private static Snackbar make(String message, int duration) {
        Activity activity = SyneniaReaderApplication.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        // The snackbar anchors to the activity's root content view.
        View root = activity.findViewById(android.R.id.content);
        return root == null ? null : Snackbar.make(root, message, duration);
    }
}
