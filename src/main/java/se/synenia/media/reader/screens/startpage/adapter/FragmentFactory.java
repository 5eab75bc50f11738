package se.synenia.media.reader.screens.startpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Builds the fragment of one tab page; called each time the pager needs the page.
 */
public interface FragmentFactory {
    @NonNull
    Fragment create();
}
