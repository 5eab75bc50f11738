/*
 * Builds, in code, one padded text button per reader display mode and marks the button of the
 * stored mode as selected. A tap applies that button's mode through ReaderSettings and moves the
 * selection mark, so the button at index i always stands for the mode whose ordinal is i.
 */
package se.synenia.media.reader.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.ViewUtils;

import unnamed.ReaderSettings;

/**
 * Lets the user pick the reader's display mode: white, inverted or sepia.
 */
public class ReaderSettingsDialog extends DialogFragment {

    /**
     * Both arrays are indexed by DisplayMode ordinal, so they must hold one entry per mode in the
     * enum's order; a mode beyond their length would throw while its button is built.
     */
    private final int[] buttonIds = {R.id.display_mode_white_button, R.id.display_mode_inverted_button, R.id.display_mode_sepia_button};
    private final int[] labels = {R.string.reader_display_mode_white, R.string.reader_display_mode_inverted, R.string.reader_display_mode_sepia};
    private LinearLayout content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        ReaderSettings.DisplayMode[] modes = ReaderSettings.DisplayMode.values();
        for (int i = 0; i < modes.length; i++) {
            ReaderSettings.Change change = new ReaderSettings.Change(modes[i]);
            TextView button = new TextView(requireContext());
            int padding = ViewUtils.dpToPx(16);
            button.setPadding(padding, padding, padding, padding);
            button.setId(buttonIds[i]);
            button.setText(labels[i]);
            button.setOnClickListener(v -> applySettingsChange(this, change));
            content.addView(button);
        }
        showSelected(ReaderSettings.getDisplayMode(requireContext()));
        return content;
    }

    private void showSelected(ReaderSettings.DisplayMode mode) {
        for (int i = 0; i < buttonIds.length; i++) {
            // Needs content, so it only works after onCreateView has run; every button other than
            // the one at the mode's ordinal is cleared.
            content.findViewById(buttonIds[i]).setSelected(i == mode.ordinal());
        }
    }

    /**
     * Stores the change through ReaderSettings first, then marks its mode's button; requireContext
     * throws if the dialog is not attached.
     */
    public static void applySettingsChange(ReaderSettingsDialog dialog, ReaderSettings.Change change) {
        ReaderSettings.apply(dialog.requireContext(), change);
        dialog.showSelected(change.displayMode);
    }
}
