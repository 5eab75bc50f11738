package se.synenia.media.reader.screens.startpage;

import se.synenia.domain.model.AppConfig;

/**
 * One delivery of the app config to the start page. appConfig is null when an online fetch found
 * nothing.
 */
public class AppConfigData {
    public final boolean fetchedOnline;
    /** True when the fetch was asked for with forceUpdate, e.g. by a retry. */
    public final boolean forceUpdate;
    public final AppConfig appConfig;

    public AppConfigData(boolean fetchedOnline, boolean forceUpdate, AppConfig appConfig) {
        this.fetchedOnline = fetchedOnline;
        this.forceUpdate = forceUpdate;
        this.appConfig = appConfig;
    }
}
