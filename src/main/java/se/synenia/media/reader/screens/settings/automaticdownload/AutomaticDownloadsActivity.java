/*
 * Builds the automatic download settings from the manager's current state: one mobile data switch
 * and one switch per cached title, each tagged with its title id. A change to any title switch
 * collects the ids of all checked switches from titleSwitches and passes that whole set to the
 * manager, so what is sent matches the switches on screen. Back and the home button close the
 * screen with a slide to the right.
 */
package se.synenia.media.reader.screens.settings.automaticdownload;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.databinding.ActivityAutomaticDownloadsBinding;
import se.synenia.media.reader.utils.Preferences;

/**
 * Lets the user choose the titles whose new issues are downloaded automatically, and whether that
 * may use mobile data. The choice goes to the AutomaticDownloadManager, which stores it and
 * registers or unregisters the silent push on the server.
 */
public class AutomaticDownloadsActivity extends BaseFragmentActivity {

    /**
     * Built for each activity instance with a new preference storage; every read and write this
     * screen makes goes through it.
     */
    private final AutomaticDownloadManager automaticDownloadManager =
            new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage());
    /**
     * Holds every title switch in the order it was added, so a change to one can read the state of
     * all of them.
     */
    private final List<Switch> titleSwitches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAutomaticDownloadsBinding binding = ActivityAutomaticDownloadsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.automaticDownloadsTopBar.setBackgroundColor(Preferences.getTopbarColor());
        binding.automaticDownloadsHomeButton.setOnClickListener(this::onHomeButtonPressed);

        // The switch is set before its listener is attached, so showing the stored value does not
        // write it back.
        binding.automaticDownloadsMobileDataSwitch.setChecked(automaticDownloadManager.getSilentPushUseMobileData());
        binding.automaticDownloadsMobileDataSwitch.setOnCheckedChangeListener(
                (button, checked) -> automaticDownloadManager.setSilentPushUseMobileData(checked));

        Set<Integer> offlineTitles = automaticDownloadManager.getOfflineTitles();
        for (Map.Entry<Integer, Title> entry : TitleCache.getTitles().entrySet()) {
            Switch titleSwitch = new Switch(this);
            titleSwitch.setText(entry.getValue().getName());
            // The tag carries the title id that is read back when the chosen set is rebuilt.
            titleSwitch.setTag(entry.getKey());
            titleSwitch.setMinHeight(getResources().getDimensionPixelSize(R.dimen.settings_option_min_height));
            int padding = getResources().getDimensionPixelSize(R.dimen.settings_option_padding);
            titleSwitch.setPadding(padding, 0, padding, 0);
            // Checked before the listener is set, for the same reason as the mobile data switch.
            titleSwitch.setChecked(offlineTitles.contains(entry.getKey()));
            titleSwitch.setOnCheckedChangeListener(this::onTitleCheckedChanged);
            binding.automaticDownloadsTitles.addView(titleSwitch);
            titleSwitches.add(titleSwitch);
        }
    }

    /**
     * Every change registers the whole chosen set again; with no title left, automatic downloads
     * are unregistered.
     */
    private void onTitleCheckedChanged(CompoundButton button, boolean checked) {
        // The button and checked arguments are not used; the set comes from every switch. For
        // example, with titles 3 and 7 checked, unchecking 7 registers {3}, and unchecking 3 after
        // that leaves nothing and unregisters.
        Set<Integer> titleIds = new HashSet<>();
        for (Switch titleSwitch : titleSwitches) {
            if (titleSwitch.isChecked()) {
                titleIds.add((Integer) titleSwitch.getTag());
            }
        }
        if (titleIds.isEmpty()) {
            automaticDownloadManager.unregisterAutomaticDownload();
        } else {
            automaticDownloadManager.registerAutomaticDownload(titleIds);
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
