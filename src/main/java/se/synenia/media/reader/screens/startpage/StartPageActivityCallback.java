/*
 * Routes a StartPageActivity to one of two StartPageFragment forwarding helpers, chosen by an
 * integer code fixed at construction: 0 clears the start-page-updated state, anything else
 * forwards an app config fetch.
 */
package se.synenia.media.reader.screens.startpage;

import se.synenia.media.reader.activity.StartPageActivity;

public final class StartPageActivityCallback implements StartPageFragment.ActivityVoidCallback {
    public static final StartPageActivityCallback clearStartPageUpdatedCallback = new StartPageActivityCallback(0);
    public static final StartPageActivityCallback forceFetchAppConfigCallback = new StartPageActivityCallback(1);

    public final int callbackType;

    public StartPageActivityCallback(int callbackType) {
        this.callbackType = callbackType;
    }

    @Override
    public void run(StartPageActivity startPageActivity) {
        switch (callbackType) {
            case 0 : {
                StartPageFragment.forwardClearStartPageUpdated(startPageActivity);
                break;
            }
            // Any code other than 0, not just 1, lands here.
            default: {
                StartPageFragment.forwardFetchAppConfig(startPageActivity);
            }
        }
    }
}
