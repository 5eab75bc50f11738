/*
 * Application subclass that keeps a process-wide static instance and the state the rest of the
 * reader reads through static accessors: device id, current activity, current and context issue,
 * cached app config, the shared TTS manager and the ads manager. onCreate checks that flavor
 * configuration was supplied, then sets up the render cache, device UUID, speech service, title,
 * issue and user managers and the ads manager, and finally runs any pending update migration. App
 * config is read lazily from storage on the first getAppConfig call and cached. If loading fails,
 * the app schedules a relaunch of the start page and exits the process. Every static accessor goes
 * through getInstance, so each one assumes the framework-created instance already exists.
 */
package se.synenia.media.reader.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

import javax.inject.Inject;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Repository;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.FlavorConfigHolder;
import se.synenia.media.reader.ads.AdsManager;
import se.synenia.media.reader.ads.api.AdsRouterApi;
import se.synenia.media.reader.ads.hasadsloader.AppConfigHasAdsLoader;
import se.synenia.media.reader.ads.storage.AdsDbStorage;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.appupdatemanager.SyneniaUpdateManager;
import se.synenia.media.reader.appupdatemanager.storage.SyneniaUpdateManagerStorage;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.replica.renderer.cache.RenderCache;
import se.synenia.media.reader.time.SystemTimeManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.api.TitleApiImpl;
import se.synenia.media.reader.titlemanager.storage.TitleStoragePreferences;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.AppConfigUtil;
import se.synenia.media.reader.utils.DeviceUuidFactory;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.tts.AudioPlayer;
import se.synenia.tts.TtsService;

import unnamed.TtsManager;
import unnamed.Logger;
import unnamed.DefaultLogger;
import unnamed.TtsServiceListener;
import unnamed.VoiceConfigurationListener;
import unnamed.TtsStartCallback;

public class SyneniaReaderApplication extends Hilt_SyneniaReaderApplication {

    private static final String TAG = SyneniaReaderApplication.class.getSimpleName();

    /**
     * Set by the constructor, so it points at the framework-created application once the process
     * starts.
     */
    private static SyneniaReaderApplication instance = null;

    private DeviceUuidFactory deviceUuidFactory = null;
    private UUID              deviceUuid        = null;

    private Activity     currentActivity = null;
    private Issue        contextIssue    = null;
    private Issue        currentIssue    = null;
    private AppConfig    appConfig       = null;
    private TtsManager   ttsManager      = null;
    public  AdsManager   adsManager      = null;
    /**
     * Logger at the Log.ASSERT level, passed to the update manager in updateAppIfNeeded.
     */
    private Logger       logger          = new DefaultLogger(Log.ASSERT);

    @Inject
    public UserManager userManager;

    public SyneniaReaderApplication() {
        // Publishing the instance here, before onCreate, lets getInstance and getContext work for
        // code that runs during onCreate, such as the getContext call passed to
        // TitleStoragePreferences.
        instance = this;
    }

    public static SyneniaReaderApplication getInstance() {
        // Fallback for calls made before the framework constructed the application. onCreate never
        // runs for an instance made this way, so fields such as deviceUuid stay null.
        if (instance == null) {
            instance = new SyneniaReaderApplication();
            Log.e(TAG, "Application was create in an unconventional way.");
        }

        return instance;
    }

    @Override
    public void onCreate() {
        // In Hilt's base application class, super.onCreate() performs member injection, so
        // userManager is only non-null after this call; userManager.setup below depends on this
        // order.
        super.onCreate();

        setupTimberDebugTree();

        // Fails startup at once rather than running with no flavor values; the host app must set
        // FlavorConfigHolder before the application is created.
        if (!FlavorConfigHolder.INSTANCE.getConfigSet()) {
            throw new IllegalStateException(
                    "App module consuming reader lib must initialize the library with FlavorConfigurationBase"
            );
        }

        // Issue filters are cleared on each process start, so filter choices do not carry over
        // between launches.
        new ArchiveFilterManagerImpl().resetIssueFilters();

        RenderCache.instance.init(this);

        deviceUuidFactory = new DeviceUuidFactory(this);
        // Computed once per process; getDeviceUuidString builds on this value and throws if it is
        // still null.
        deviceUuid = deviceUuidFactory.getDeviceUuid();

        // TtsManager is a shared singleton, so the default voice and the preferences file named
        // text_to_speech are set again on each start, even when a service already exists.
        ttsManager = TtsManager.getInstance();
        ttsManager.defaultVoice = ApplicationVariantConfiguration.defaultTtsVoice;
        ttsManager.preferences = getSharedPreferences("text_to_speech", MODE_PRIVATE);
        // The speech service is created only once per manager.
        if (ttsManager.ttsService == null) {
            // The listener, voice-configuration listener and start callback all receive the same
            // ttsManager. The manager's ttsService field is only assigned after start is called.
            TtsService service = new TtsService(this, new AudioPlayer(this), new TtsServiceListener(ttsManager, this), false);
            service.addVoiceConfigurationListener(new VoiceConfigurationListener(ttsManager));
            service.start(new TtsStartCallback(ttsManager));
            ttsManager.ttsService = service;
        }

        // One repository instance backs the title API; the title manager also gets
        // preference-based storage and an automatic-download manager with its own preference
        // storage.
        Repository repository = RepositoryFactory.INSTANCE.obtainRepo();
        TitleManagerImpl.getInstance()
                .setup(new TitleStoragePreferences(getContext()),
                               new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage()),
                               new TitleApiImpl(repository));

        // Issue and user managers are set up after the title manager. userManager must already be
        // injected at this point, because setup is called on it directly.
        PrenlyIssueManager.getInstance().setup();
        userManager.setup();

        AdsDbStorage adsStorage = new AdsDbStorage(new SystemTimeManager());
        // The ads manager gets its own ASSERT-level logger and a database store that takes its
        // time from SystemTimeManager. Whether ads apply is decided by the loader, which reads
        // from the app configuration manager.
        adsManager = new AdsManager(new DefaultLogger(Log.ASSERT), new AdsRouterApi(), adsStorage, new AppConfigHasAdsLoader(AppConfigurationManager.getInstance()));

        // Migration runs last, after all managers above are set up.
        updateAppIfNeeded();
    }

    /**
     * The cache is filled only on first use. If loading, parsing or the authority update throws,
     * doHandleMissingAppConfig ends the process with System.exit, so the return below is reached
     * only when a config is available.
     */
    private AppConfig doGetAppConfig() {
        if (appConfig == null) {
            try {
                String appConfigString = StorageUtils.loadAppConfig();
                appConfig = AppConfigUtil.INSTANCE.domainAppConfigFromJson(appConfigString);
                AuthorityFactory.updateAuthorityFromConfig(appConfig);
            }
            catch (Exception e) {
                doHandleMissingAppConfig();
            }
        }

        return appConfig;
    }

    // Schedules a restart through the start page and terminates the process.
    private void doHandleMissingAppConfig() {
        Intent restartIntent = new Intent(getApplicationContext(), StartPageActivity.class);
        restartIntent.putExtra("crash", true);

        // CLEAR_TASK together with NEW_TASK makes the relaunched start page the root of a fresh
        // task instead of sitting on top of old screens.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE is only available from API 23 (M), so older devices get a one-shot intent
        // without it. Request code 0 is used in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(
                    SyneniaReaderApplication.getInstance().getBaseContext(),
                    0,
                    restartIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        }
        else {
            pendingIntent = PendingIntent.getActivity(
                    SyneniaReaderApplication.getInstance().getBaseContext(),
                    0,
                    restartIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        AlarmManager mgr = (AlarmManager) SyneniaReaderApplication.getInstance().getBaseContext()
                                                                        .getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires on wall-clock time 100 ms from now, which is after System.exit below
        // has ended the process, so the relaunch happens in a new process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

        // finishAffinity closes the current activity and the activities below it in the same task
        // before the process exits.
        if (SyneniaReaderApplication.getCurrentActivity() != null) {
            SyneniaReaderApplication.getCurrentActivity().finishAffinity();
        }

        System.exit(2);
    }

    public static AppConfig getAppConfig() {
        return getInstance().doGetAppConfig();
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static Issue getContextIssue() {
        return getInstance().contextIssue;
    }

    public static Activity getCurrentActivity() {
        return getInstance().currentActivity;
    }

    public static Issue getCurrentIssue() {
        return getInstance().currentIssue;
    }

    public static String getDeviceUuidString() {
        // Appends an underscore and the variant's client id to the UUID text, giving the form
        // uuid_clientId.
        return getInstance().deviceUuid.toString() + "_" + ApplicationVariantConfiguration.clientId;
    }

    public static void handleMissingAppConfig() {
        getInstance().doHandleMissingAppConfig();
    }

    /**
     * Replaces the cached config and refreshes authorization the same way a storage load does.
     * Passing null makes the next getAppConfig call load from storage again.
     */
    public static void setAppConfig(AppConfig appConfig) {
        getInstance().appConfig = appConfig;
        AuthorityFactory.updateAuthorityFromConfig(appConfig);
    }

    public static void setCurrentActivity(Activity activity) {
        getInstance().currentActivity = activity;
    }

    /**
     * Both issues are replaced together; a caller that only wants to change one must pass the
     * current value of the other.
     */
    public static void setCurrentIssue(Issue contextIssue, Issue currentIssue) {
        getInstance().contextIssue = contextIssue;
        getInstance().currentIssue = currentIssue;
    }

    private void setupTimberDebugTree() {
    }

    private void updateAppIfNeeded() {
        SyneniaUpdateManagerStorage updateStorage = new SyneniaUpdateManagerStorage();
        // A new update manager and storage object are created on each call; they share the
        // application logger and the app configuration manager singleton.
        SyneniaUpdateManager updater = new SyneniaUpdateManager(logger, updateStorage, AppConfigurationManager.getInstance());
        updater.migrateIfNeeded();
    }
}
