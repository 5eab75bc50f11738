package se.synenia.media.reader.activity;

import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;

/**
 * The tabs of the start page, named by the "arg_open_tab" extra that opens one of them.
 */
public enum StartPageTabs {
    START_PAGE(StartPageAdapter.ID_START_PAGE),
    TITLES_OVERVIEW(StartPageAdapter.ID_TITLES_OVERVIEW),
    ARCHIVE(StartPageAdapter.ID_ARCHIVE),
    MY_CONTENT(StartPageAdapter.ID_MY_CONTENT),
    CUSTOM(StartPageAdapter.ID_CUSTOM),
    SETTINGS(StartPageAdapter.ID_SETTINGS);

    /** The tab's id in StartPageAdapter and in the tab bar. */
    public final long tabId;

    StartPageTabs(long tabId) {
        this.tabId = tabId;
    }
}
