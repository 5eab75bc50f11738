/*
 * Serves as the fragment factory for two fixed tabs, chosen by an integer type, with START_PAGE
 * and SETTINGS as shared instances. Every call to create returns a new fragment, so the shared
 * instances hold no fragment state.
 */
package se.synenia.media.reader.screens.startpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import se.synenia.media.reader.screens.settings.SettingsFragment;
import se.synenia.media.reader.screens.startpage.StartPageFragment;

public final class TabFragmentFactory implements FragmentFactory {
    public static final TabFragmentFactory START_PAGE = new TabFragmentFactory(0);
    public static final TabFragmentFactory SETTINGS = new TabFragmentFactory(1);

    // 0 creates the start page, any other value the settings page
    public final int type;

    public TabFragmentFactory(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public final Fragment create() {
        // Any type other than 0, not just 1, falls through to settings.
        switch (type) {
            case 0:
                return StartPageFragment.newInstance();
            default:
                return new SettingsFragment();
        }
    }
}
