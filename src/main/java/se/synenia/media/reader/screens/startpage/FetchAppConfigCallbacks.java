/*
 * Shared callback that either tells a StartPageActivity to fetch its app config or, as an RxJava
 * error consumer, logs a failed config fetch; both static instances behave alike.
 */
package se.synenia.media.reader.screens.startpage;

import se.synenia.media.reader.activity.StartPageActivity;

import io.reactivex.functions.Consumer;

public final class FetchAppConfigCallbacks implements StartPageFragment.ActivityVoidCallback, Consumer {
    public static final FetchAppConfigCallbacks fetchAppConfigCallback = new FetchAppConfigCallbacks();
    public static final FetchAppConfigCallbacks fetchAppConfigErrorHandler = new FetchAppConfigCallbacks();

    @Override
    public void run(StartPageActivity startPageActivity) {
        startPageActivity.fetchAppConfig();
    }

    @Override
    public void accept(Object o) {
        // Input must be a Throwable; any other value fails the cast.
        StartPageViewModel.logFetchAppConfigError((Throwable) o);
    }
}
