package se.synenia.media.reader.appconfigurationmanager;

import android.content.Context;
import android.content.SharedPreferences;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigFavorites;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.FlavorConfigHolder;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.job.fetchappconfiguration.AppConfigResult;
import se.synenia.media.reader.utils.AppConfigUtil;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.observable.ObservableCreate;
import unnamed.Functions;
import io.reactivex.internal.operators.observable.ObservableHide;
import timber.log.Timber;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Holds the latest app config and serves it from disk first, going online only when the cached
 * copy is missing, older than CACHE_DURATION or from another version code.
 */
public class AppConfigurationManager {
    public static final String PREF_CACHE = "Cache";
    public static final String KEY_APP_CONFIG_UPDATED_AT = "AppConfig_UpdatedAt";
    public static final String KEY_APP_CONFIG_UPDATED_AT_VERSION_CODE = "AppConfig_UpdatedAtVersionCode";
    // Don't update cache from online API more often than this
    private static final long CACHE_DURATION = 15*60*1000; // 15 min
    private static AppConfigurationManager instance = null;
    private final SharedPreferences preferences;
    private final BehaviorSubject<AppConfig> appConfigurationSubject = BehaviorSubject.create();
    public final Observable<AppConfig> observeAppConfiguration = new ObservableHide<>(appConfigurationSubject).observeOn(Schedulers.io());

    public final Observable<Boolean> favoritesEnabledStream = new ObservableMap<>(observeAppConfiguration, Functions.FAVORITES_ENABLED).observeOn(Schedulers.io());

    /**
     * Synchronized so the lazily created instance is built only once when first called from
     * several threads.
     */
    public static synchronized AppConfigurationManager getInstance() {
        if (instance == null) {
            instance = new AppConfigurationManager();
        }
        return instance;
    }

    private AppConfigurationManager() {
        preferences = SyneniaReaderApplication.getContext().getSharedPreferences(PREF_CACHE, Context.MODE_PRIVATE);
    }

    /*
     * Request app config from the online API, if it has not been fetched recently. Will respond
     * immediately with an old config from the local file system, if it exists. Returns an AppConfigResult object
     * describing the result.
     */
    public Observable<AppConfigResult> requestAppConfiguration(boolean returnOnlineOnly) {

        // Runs on subscription on Schedulers.io(). A subscriber can get up to two results:
        // the disk copy first, then the online one.
        ObservableCreate<AppConfigResult> observable = new ObservableCreate<>(emitter -> {
            // If there is an old config saved on the file system, return that and notify reader.
            AppConfig offlineAppConfig = fetchOffline();

            // Do we have data to return?
            boolean succeeded = offlineAppConfig != null;

            if (succeeded) {
                AppConfigResult appConfigResult = new AppConfigResult(false, offlineAppConfig);
                emitter.onNext(appConfigResult);
                appConfigurationSubject.onNext(offlineAppConfig);
            }

            // CACHE_DURATION is 15*60*1000 = 900000 ms. Math.abs also forces a fetch when the
            // clock moved back. A stored timestamp of 0 (the default, or after setCacheAsStale)
            // always counts as expired. A stored version code of 0 never matches the build, so a
            // fetch is forced.
            if (returnOnlineOnly
                || offlineAppConfig == null
                || Math.abs(System.currentTimeMillis() - preferences.getLong(KEY_APP_CONFIG_UPDATED_AT, 0)) > CACHE_DURATION
                || preferences.getInt(KEY_APP_CONFIG_UPDATED_AT_VERSION_CODE, 0) != FlavorConfigHolder.flavorConfig.getVersionCode()
            ) {
                // If we don't have any config or the one we have is old, fetch data online
                try {
                    AppConfig onlineAppConfig = fetchOnline();
                    AppConfigResult appConfigResult = new AppConfigResult(true, onlineAppConfig);
                    // The online result is emitted even when fetchOnline returned null. Only a
                    // non-null config reaches appConfigurationSubject, so observers keep the disk
                    // copy in that case.
                    emitter.onNext(appConfigResult);

                    if (onlineAppConfig != null) {
                        appConfigurationSubject.onNext(onlineAppConfig);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Error requesting app config");
                    // An error result is emitted only when nothing came from disk. A subscriber
                    // that already got the offline config is not told of the failure.
                    if (offlineAppConfig == null) {
                        AppConfigResult appConfigResult = new AppConfigResult(true, e);
                        emitter.onNext(appConfigResult);
                    }
                }
            }
            emitter.onComplete();
        });
        return observable.subscribeOn(Schedulers.io());
    }

    public static Boolean readTitlesEnabled(AppConfig appConfig) {
        return titlesEnabled(appConfig);
    }

    /**
     * appConfig must not be null. A config without favorites reads as FALSE.
     */
    private static Boolean titlesEnabled(AppConfig appConfig) {
        AppConfigFavorites favorites = appConfig.favorites;
        if (favorites != null) {
            return favorites.getTitlesEnabled();
        }
        return Boolean.FALSE;
    }

    /**
     * Never throws. Returns null when offline, on an unsuccessful response, or on any exception,
     * after reporting it.
     */
    private AppConfig fetchOnline() {
        try {
            if (ConnectivityUtils.isConnectedToInternet()) {
                DataResult<AppConfig> appConfigResponse = RepositoryFactory.INSTANCE.obtainRepo().requestAppConfiguration();
                if (appConfigResponse.indicatesSuccess()) {
                    // The publisher's texts and links for the dialogs, fetched once and then kept.
                    RepositoryFactory.INSTANCE.obtainRepo().requestCustomStrings();
                    return appConfigResponse.data;
                } else {
                    Timber.e(appConfigResponse.error);

                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Timber.e(e);

            return null;
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be converted. Parse errors are
     * reported, not thrown.
     */
    public AppConfig fetchOffline() {
        try {
            String appConfigJson = StorageUtils.loadAppConfig();
            if (appConfigJson != null) {
                return AppConfigUtil.INSTANCE.domainAppConfigFromJson(appConfigJson);
            } else {
                return null;
            }
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * A zero timestamp makes the next requestAppConfiguration exceed CACHE_DURATION and go online.
     */
    public void setCacheAsStale() {
        preferences.edit().putLong(KEY_APP_CONFIG_UPDATED_AT, 0).apply();
    }
}
