package se.synenia.media.reader.job.fetchappconfiguration;

import se.synenia.domain.model.AppConfig;

/**
 * One answer of AppConfigurationManager.requestAppConfiguration: a config from disk or from the
 * server, or the error that kept the app from getting one.
 */
public class AppConfigResult {
    public final boolean fetchedOnline;
    public final AppConfig appConfig;
    public final Throwable error;

    public AppConfigResult(boolean fetchedOnline, AppConfig appConfig) {
        this.fetchedOnline = fetchedOnline;
        this.appConfig = appConfig;
        this.error = null;
    }

    public AppConfigResult(boolean fetchedOnline, Exception error) {
        this.fetchedOnline = fetchedOnline;
        this.appConfig = null;
        this.error = error;
    }

    /**
     * A result without a config is an error too: the online fetch reports a failure that way.
     */
    public boolean isError() {
        return error != null || appConfig == null;
    }
}
