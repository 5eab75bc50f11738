package se.synenia.media.reader.screens.voiceselect;

import android.os.Bundle;
import android.view.View;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.databinding.ActivityVoiceSelectBinding;
import se.synenia.media.reader.utils.Preferences;

/**
 * Lets the user pick the voice that reads articles aloud; the list is a VoiceSelectFragment under
 * a top bar tinted with the configured top bar colour.
 */
public class VoiceSelectActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityVoiceSelectBinding binding = ActivityVoiceSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.voiceSelectTopBar.setBackgroundColor(Preferences.getTopbarColor());
        binding.voiceSelectHomeButton.setOnClickListener(this::onHomeButtonPressed);

        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.voice_select_container, new VoiceSelectFragment())
                    .commit();
        }
    }

    private void onHomeButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
