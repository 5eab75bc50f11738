/*
 * Shows two padded text buttons, stop and close, each with a ClickRouter listener built with this
 * dialog. The click handler stops the reading-aloud service when the stop button is the source and
 * dismisses the dialog for either button.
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

import unnamed.ClickRouter;
import unnamed.TtsManager;

/**
 * Controls of the reading aloud: stop it, or close the controls.
 */
public class TtsModalDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(button(R.id.tts_stop_button, R.string.tts_stop));
        content.addView(button(R.id.tts_close_button, R.string.reader_close));
        return content;
    }

    /**
     * Both buttons share this setup and differ only in id and label; the id is what
     * onTtsDialogViewClicked checks.
     */
    private TextView button(int id, int label) {
        TextView button = new TextView(requireContext());
        int padding = ViewUtils.dpToPx(16);
        button.setPadding(padding, padding, padding, padding);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(new ClickRouter(this, 3));
        return button;
    }

    public static void onTtsDialogViewClicked(TtsModalDialog dialog, View view) {
        if (view.getId() == R.id.tts_stop_button) {
            // The service reports the speech done, which ends the reading.
            TtsManager.getInstance().ttsService.stop();
        }
        // Any view other than the stop button, the close button included, only dismisses the
        // dialog.
        dialog.dismiss();
    }
}
