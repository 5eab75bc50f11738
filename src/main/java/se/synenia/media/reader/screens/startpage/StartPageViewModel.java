package se.synenia.media.reader.screens.startpage;

import android.app.Application;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.job.fetchappconfiguration.AppConfigResult;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.net.authenticator.RegisterNotificationHelper;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.TitleManagerKt;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.rxpreferences.RxPreferences;

import unnamed.c01;
import unnamed.e4;
import unnamed.ed1;
import unnamed.iz1;
import unnamed.kd1;
import unnamed.me;
import unnamed.oc1;
import unnamed.qr;
import unnamed.ty2;
import unnamed.uo;
import unnamed.wc1;
import unnamed.xb2;
import unnamed.xd1;
import unnamed.yc1;
import unnamed.yd0;
import unnamed.zl1;

public class StartPageViewModel extends AutoDisposeViewModel {
    private static final String TAG = "StartPageViewModel";

    private final AppConfigurationManager appConfigurationManager = AppConfigurationManager.getInstance();
    private final TitleManager titleManager = TitleManagerImpl.getInstance();
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();

    private final me<AppConfigData> appConfigDataSubject = me.E();
    /**
     * Favourite title IDs as of the last emitted config; a resume compares the current favourites
     * against this set to decide whether to emit a fresh copy.
     */
    private Set<Integer> loadedTitleIds = new HashSet<>();

    public StartPageViewModel(Application application) {
        super(application);
    }

    @Override
    public uo requestScope() {
        return c01.a(this);
    }

    /**
     * Each received config goes through loadForFavorites. The lambda re-snapshots favourites after
     * a config arrives, so a later resume does not emit again for a change that was already
     * delivered.
     */
    public oc1<AppConfigData> appConfigData = new wc1<>(
            new ed1<>(appConfigDataSubject).C(this::loadForFavorites),
            data -> loadedTitleIds = titleManager.favoriteTitlesIds(),
            yd0.d, yd0.c)
            .w(e4.a());

    /**
     * On first start the instructions page is shown instead of the title picker. The picker
     * decision then happens in removeInstructionsPage.
     */
    public void pageLoad() {
        fetchAppConfig();

        if (!Preferences.hasAppStartedBefore())
            openShowInstructionsSubject.onNext(true);
        else
            shouldShowTitlePicker().D(ty2.b(this)).f(this::onTitlePickerDecision);
    }

    public void updateStartPage() {
        updateStartPageSubject.onNext(true);
    }

    private final zl1<Object> updateStartPageSubject = new zl1<>();
    /**
     * Merges explicit update requests with every title-list change. Each title emission is mapped
     * to TRUE, so observers see the same signal from both sources.
     */
    public oc1<Object> updateStartPageFlow = oc1.t(new xd1[]{new ed1<>(updateStartPageSubject),
                                                             new kd1<>(titleManager.observeTitles(),
                                    titles -> Boolean.TRUE)}).s(yd0.a, 2).w(e4.a());

    public void startPageMediaUpdated() {
        startPageMediaUpdatedSubject.onNext(true);
    }

    private final zl1<Object> startPageMediaUpdatedSubject = new zl1<>();
    public oc1<Object> startPageMediaUpdatedFlow = new ed1<>(startPageMediaUpdatedSubject)
            .w(e4.a());

    public void reloadThumbnailsIfNeeded() {
        reloadThumbnailsIfNeededSubject.onNext(true);
    }

    private final zl1<Object> reloadThumbnailsIfNeededSubject = new zl1<>();
    public oc1<Object> reloadThumbnailsIfNeededFlow = new ed1<>(
            reloadThumbnailsIfNeededSubject).w(e4.a());

    private final zl1<Object> openSelectedTitlePickerSubject = new zl1<>();
    public oc1<Object> openSelectedTitlePickerFlow = new ed1<>(
            openSelectedTitlePickerSubject).w(e4.a());

    public void userTitlePickerClicked() {
        openUserTitlePickerSubject.onNext(true);
    }

    private final zl1<Object> openUserTitlePickerSubject = new zl1<>();
    public oc1<Object> openUserTitlePickerFlow = new ed1<>(
            openUserTitlePickerSubject).w(e4.a());

    public void transferTitles() {
        // The result is not inspected. The call is tied to this view model's scope.
        titleManager.transferFavorites().D(ty2.b(this)).a();
    }

    public void removeInstructionsPage() {
        // Unlike pageLoad, this always emits the decision, false included, so the view can drop
        // the instructions page either way.
        shouldShowTitlePicker().D(ty2.b(this)).f(removeInstructionsPageSubject::onNext);
    }

    private final zl1<Boolean> removeInstructionsPageSubject = new zl1<>();
    public oc1<Boolean> removeInstructionsPageFlow = new ed1<>(
            removeInstructionsPageSubject).w(e4.a());

    public void registerDeviceAndPushNotification() {
        ApiRequestHandler.postRequest(() -> {
            String instanceId = Preferences.getFirebaseInstanceId();
            // With no instance ID, no report is sent and notifications are not registered.
            if (!instanceId.isEmpty()) {
                try {
                    ApiEmptyResponse response = RepositoryFactory
                            .INSTANCE.obtainRepo()
                            .sendReport(instanceId);

                    // Notifications are registered only on first start, and only after the report
                    // succeeds. Error responses and exceptions are logged, not rethrown.
                    if (response.indicatesSuccess()) {
                        if (!Preferences.hasAppStartedBefore())
                            RegisterNotificationHelper.registerNotification();
                    } else {
                        xb2.a.f(response.getError(), "Could not get report", new Object[0]);
                    }
                } catch (Exception e) {
                    xb2.a.f(e, "Could not get report", new Object[0]);
                }
            }
        });
    }

    public void openLatestIssue(int zoneId) {
        // Asks for one latest issue of the zone. A failed or empty result opens nothing.
        issueManager.requestLatestIssuesStream(zoneId, 1).D(ty2.b(this))
                .f(new qr<DataResult<List<IssueInfo>>>() {
                    @Override
                    public void accept(DataResult<List<IssueInfo>> issuesDataResult) {
                        if (issuesDataResult.indicatesSuccess() && !issuesDataResult.data.isEmpty())
                            openIssueSubject.onNext(issuesDataResult.data.get(0).getIdentifier());
                    }
                });
    }

    private final zl1<IssueIdentifier> openIssueSubject = new zl1<>();
    public oc1<IssueIdentifier> openIssueFlow = new ed1<>(openIssueSubject).w(e4.a());

    public void startPageScreenResumed() {
        startPageViewActiveFlow.onNext(true);
    }

    private final zl1<Object> startPageViewActiveFlow = new zl1<>();

    private final zl1<Object> openShowInstructionsSubject = new zl1<>();
    public oc1<Object> openShowInstructionsFlow = new ed1<>(
            openShowInstructionsSubject).w(e4.a());


    private void fetchAppConfig() {
        fetchAppConfig(false);
    }

    // Emits the config now, and a fresh copy whenever the page resumes with changed favourites
    private xd1<AppConfigData> loadForFavorites(AppConfigData appConfigData) {
        loadedTitleIds = titleManager.favoriteTitlesIds();

        // The current config is re-emitted at once, flags unchanged.
        oc1<AppConfigData> clearedAppConfigObservable = oc1.u(appConfigData);

        // Resume-triggered copies carry false for both fetchedOnline and forceUpdate, whatever the
        // original said.
        oc1<AppConfigData> titlesChangedAppConfigObservable = startPageViewActiveFlow
                .q(it -> !Objects.equals(loadedTitleIds, titleManager.favoriteTitlesIds()))
                .v(__ -> new AppConfigData(false, false, appConfigData.appConfig));

        return oc1.n(clearedAppConfigObservable,
                          titlesChangedAppConfigObservable);
    }

    /**
     * The preference is cleared before the list is fetched, so the prompt is offered at most once
     * each time the flag is set.
     */
    public oc1<ShowFavoritesEffect> showTransferFavoritesViewStream = new RxPreferences(Preferences.getPreferences())
            .getBoolean("show_transfer_favorites", false)
            .asObservable()
            .w(iz1.b_3)
            .r(show -> {
                if (show) {
                    Preferences.setShowTransferFavorites(false);
                    return titleManager.getFavoritesTransferList()
                            .C(favoriteTransferList -> {
                                // If the fetch failed or has no new favourites, titles are
                                // transferred directly and no effect is produced.
                                if (favoriteTransferList.indicatesSuccess() && TitleManagerKt.hasNewFavorites(favoriteTransferList.data)) {
                                    return oc1.u(new ShowFavoritesEffect(TitleManagerKt.getNewFavorites(favoriteTransferList.data)));
                                } else {
                                    transferTitles();
                                    return yc1.b;
                                }
                            });
                } else {
                    return yc1.b;
                }
            }).w(e4.a());

    /**
     * forceUpdate is passed through to the emitted AppConfigData, so observers can tell
     * retry-driven loads apart.
     */
    public void fetchAppConfig(boolean forceUpdate) {
        appConfigurationManager.requestAppConfiguration(forceUpdate)
                .D(ty2.b(this))
                .c(appConfigResult -> handleAppConfigFetched(forceUpdate, appConfigResult),
                        FetchAppConfigCallbacks.fetchAppConfigErrorHandler);
    }

    public void retryClicked() {
        fetchAppConfig(true);
    }

    private void handleAppConfigFetched(boolean forceUpdate, AppConfigResult appConfigResult) {
        if (!appConfigResult.isError()) {
            appConfigDataSubject.onNext(
                    new AppConfigData(
                            appConfigResult.fetchedOnline, forceUpdate, appConfigResult.appConfig));
            // Fetch the titles again and emit the config once more
            if (appConfigResult.fetchedOnline) {
                // This second emission happens even when the update reports an error, because the
                // callback ignores the error.
                TitleCache.update(
                        true, (setTitleStatuses, error) -> appConfigDataSubject.onNext(new AppConfigData(
                                true, forceUpdate, appConfigResult.appConfig)));
            }
        } else {
            xb2.a.j(appConfigResult.error, "Failed to fetch app config", new Object[0]);
        }
    }

    public static void logFetchAppConfigError(Throwable e) {
        xb2.a.j(e, "Failed to fetch app config", new Object[0]);
    }

    /**
     * The flag passed in is the result of supportsUserSelectedTitle. The picker is required only
     * when that is true and no title has been selected yet.
     */
    private Boolean isTitlePickerRequired(boolean hasFavorites) {
        return hasFavorites &&
                titleManager.getUserTitle() instanceof UserTitleSelection.NotSelected;
    }

    private oc1<Boolean> shouldShowTitlePicker() {
        return titleManager.supportsUserSelectedTitle().v(this::isTitlePickerRequired);
    }

    /**
     * Reports only whether user-selected titles are supported, not whether one is already chosen.
     */
    public oc1<Boolean> showTitlePicker() {
        return titleManager.supportsUserSelectedTitle().w(e4.a());
    }

    private void onTitlePickerDecision(boolean isPickTitleViewRequired) {
        if (isPickTitleViewRequired) {
            openSelectedTitlePickerSubject.onNext(true);
        }
    }

}
