/*
 * Builds one radio button per entry of the automatic_delete_labels array and pairs it by index
 * with the day count at the same index of automatic_delete_days. The button whose day count
 * matches the stored value starts checked, and checking a button writes its day count to
 * Preferences. Back and the home button close the screen with a slide to the right.
 */
package se.synenia.media.reader.screens.settings.automaticdelete;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.databinding.ActivityAutomaticDeleteBinding;
import se.synenia.media.reader.utils.Preferences;

/**
 * Lets the user choose after how many days downloaded issues are deleted, or turn automatic
 * deletion off (-1). The choice is stored in Preferences, where Settings reads it.
 */
public class AutomaticDeleteActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAutomaticDeleteBinding binding = ActivityAutomaticDeleteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.automaticDeleteTopBar.setBackgroundColor(Preferences.getTopbarColor());
        binding.automaticDeleteHomeButton.setOnClickListener(this::onHomeButtonPressed);

        String[] labels = getResources().getStringArray(R.array.automatic_delete_labels);
        int[] days = getResources().getIntArray(R.array.automatic_delete_days);
        int storedDays = Preferences.getAutoDeleteDays();
        RadioGroup options = binding.automaticDeleteOptions;
        // days must have at least as many entries as labels. When no day count equals the stored
        // value, no button starts checked; when two are equal, the later one ends up checked.
        for (int i = 0; i < labels.length; i++) {
            RadioButton option = new RadioButton(this);
            option.setId(View.generateViewId());
            option.setText(labels[i]);
            option.setMinHeight(getResources().getDimensionPixelSize(R.dimen.settings_option_min_height));
            options.addView(option);
            // The button is checked before its listener is attached, so restoring the stored
            // choice writes nothing back.
            if (days[i] == storedDays) {
                options.check(option.getId());
            }
            // The value is copied into a final local because the lambda cannot capture the
            // changing loop index.
            final int optionDays = days[i];
            option.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    Preferences.setAutoDeleteDays(optionDays);
                }
            });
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
