/*
 * Drives the start page: it fetches the app configuration and republishes it through a replaying
 * subject, emitting it again when the page resumes with a changed set of favourites, and turns
 * user actions and title changes into one-way event streams. Public methods push signals into
 * private PublishSubjects, and each subject is exposed as a hidden Observable delivered on the
 * main thread for the screen to observe. Subscriptions started here use AutoDispose, bound to this
 * view model's lifecycle scope. pageLoad is the entry point: it starts the config fetch and then
 * chooses between the instructions page and the title picker.
 */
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

import com.uber.autodispose.lifecycle.LifecycleScopes;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import com.uber.autodispose.AutoDispose;
import io.reactivex.CompletableSource;
import io.reactivex.internal.operators.observable.ObservableDoOnEach;
import timber.log.Timber;
import io.reactivex.ObservableSource;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

public class StartPageViewModel extends AutoDisposeViewModel {
    private static final String TAG = "StartPageViewModel";

    private final AppConfigurationManager appConfigurationManager = AppConfigurationManager.getInstance();
    private final TitleManager titleManager = TitleManagerImpl.getInstance();
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();

    /**
     * Keeps the latest config so that a screen subscribing later still receives it; error results
     * never reach it, so the last good config stays current.
     */
    private final BehaviorSubject<AppConfigData> appConfigDataSubject = BehaviorSubject.create();
    /**
     * Favourite title ids as of the last config emission; a resume emits again only when the
     * current set differs from this one.
     */
    private Set<Integer> loadedTitleIds = new HashSet<>();

    public StartPageViewModel(Application application) {
        super(application);
    }

    @Override
    public CompletableSource requestScope() {
        // Every subscription made with autoDisposable(this) ends when the scope resolved from this
        // view model's lifecycle completes.
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    /**
     * Each new config replaces the previous resume watcher through switchMap; after every emission
     * loadedTitleIds is refreshed, before the hop to the main thread, so the next resume compares
     * against the set just shown.
     */
    public Observable<AppConfigData> appConfigData = new ObservableDoOnEach<>(
            new ObservableHide<>(appConfigDataSubject).switchMap(this::loadForFavorites),
            data -> loadedTitleIds = titleManager.favoriteTitlesIds(),
            Functions.emptyConsumer(), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
            .observeOn(AndroidSchedulers.mainThread());

    public void pageLoad() {
        fetchAppConfig();

        // On a first start only the instructions page is requested; the title picker check runs
        // later, through removeInstructionsPage.
        if (!Preferences.hasAppStartedBefore())
            openShowInstructionsSubject.onNext(true);
        else
            shouldShowTitlePicker().as(AutoDispose.autoDisposable(this)).subscribe(this::onTitlePickerDecision);
    }

    public void updateStartPage() {
        updateStartPageSubject.onNext(true);
    }

    /**
     * Instance fields are initialized in text order, so each subject must stay declared above the
     * flow that wraps it.
     */
    private final PublishSubject<Object> updateStartPageSubject = PublishSubject.create();
    /**
     * Merges manual update requests with title-list changes, each mapped to TRUE; a max
     * concurrency of 2 keeps both sources subscribed at once, so neither waits for the other to
     * complete.
     */
    public Observable<Object> updateStartPageFlow = Observable.fromArray(new ObservableSource<?>[]{new ObservableHide<>(updateStartPageSubject),
                                                             new ObservableMap<>(titleManager.observeTitles(),
                                    titles -> Boolean.TRUE)}).flatMap(Functions.identity(), 2).observeOn(AndroidSchedulers.mainThread());

    public void startPageMediaUpdated() {
        startPageMediaUpdatedSubject.onNext(true);
    }

    private final PublishSubject<Object> startPageMediaUpdatedSubject = PublishSubject.create();
    public Observable<Object> startPageMediaUpdatedFlow = new ObservableHide<>(startPageMediaUpdatedSubject)
            .observeOn(AndroidSchedulers.mainThread());

    public void reloadThumbnailsIfNeeded() {
        reloadThumbnailsIfNeededSubject.onNext(true);
    }

    private final PublishSubject<Object> reloadThumbnailsIfNeededSubject = PublishSubject.create();
    public Observable<Object> reloadThumbnailsIfNeededFlow = new ObservableHide<>(
            reloadThumbnailsIfNeededSubject).observeOn(AndroidSchedulers.mainThread());

    private final PublishSubject<Object> openSelectedTitlePickerSubject = PublishSubject.create();
    /**
     * Fed only by onTitlePickerDecision, and only when the picker is required.
     */
    public Observable<Object> openSelectedTitlePickerFlow = new ObservableHide<>(
            openSelectedTitlePickerSubject).observeOn(AndroidSchedulers.mainThread());

    public void userTitlePickerClicked() {
        openUserTitlePickerSubject.onNext(true);
    }

    private final PublishSubject<Object> openUserTitlePickerSubject = PublishSubject.create();
    public Observable<Object> openUserTitlePickerFlow = new ObservableHide<>(
            openUserTitlePickerSubject).observeOn(AndroidSchedulers.mainThread());

    public void transferTitles() {
        // Fire-and-forget: there is no success or error handler, and the work is cut off if the
        // view model's scope ends first.
        titleManager.transferFavorites().as(AutoDispose.autoDisposable(this)).subscribe();
    }

    public void removeInstructionsPage() {
        // Unlike pageLoad, both outcomes are forwarded, so the screen learns whether to show the
        // picker once the instructions are removed.
        shouldShowTitlePicker().as(AutoDispose.autoDisposable(this)).subscribe(removeInstructionsPageSubject::onNext);
    }

    private final PublishSubject<Boolean> removeInstructionsPageSubject = PublishSubject.create();
    public Observable<Boolean> removeInstructionsPageFlow = new ObservableHide<>(
            removeInstructionsPageSubject).observeOn(AndroidSchedulers.mainThread());

    public void registerDeviceAndPushNotification() {
        // The report runs through ApiRequestHandler rather than on the caller's stack; an empty
        // instance id skips it entirely.
        ApiRequestHandler.postRequest(() -> {
            String instanceId = Preferences.getFirebaseInstanceId();
            if (!instanceId.isEmpty()) {
                try {
                    ApiEmptyResponse response = RepositoryFactory
                            .INSTANCE.obtainRepo()
                            .sendReport(instanceId);

                    if (response.indicatesSuccess()) {
                        // Notification registration happens only while the app counts as not
                        // started before; later starts send just the report.
                        if (!Preferences.hasAppStartedBefore())
                            RegisterNotificationHelper.registerNotification();
                    } else {
                        Timber.e(response.getError(), "Could not get report");
                    }
                } catch (Exception e) {
                    Timber.e(e, "Could not get report");
                }
            }
        });
    }

    public void openLatestIssue(int zoneId) {
        // Asks for at most one issue; a failed result or an empty list emits nothing, so the
        // screen gets no signal in that case.
        issueManager.requestLatestIssuesStream(zoneId, 1).as(AutoDispose.autoDisposable(this))
                .subscribe(new Consumer<DataResult<List<IssueInfo>>>() {
                    @Override
                    public void accept(DataResult<List<IssueInfo>> issuesDataResult) {
                        if (issuesDataResult.indicatesSuccess() && !issuesDataResult.data.isEmpty())
                            openIssueSubject.onNext(issuesDataResult.data.get(0).getIdentifier());
                    }
                });
    }

    private final PublishSubject<IssueIdentifier> openIssueSubject = PublishSubject.create();
    public Observable<IssueIdentifier> openIssueFlow = new ObservableHide<>(openIssueSubject).observeOn(AndroidSchedulers.mainThread());

    public void startPageScreenResumed() {
        startPageViewActiveFlow.onNext(true);
    }

    /**
     * Resume signals; only the watcher built in loadForFavorites listens, and signals sent before
     * it subscribes are lost because a PublishSubject does not replay.
     */
    private final PublishSubject<Object> startPageViewActiveFlow = PublishSubject.create();

    private final PublishSubject<Object> openShowInstructionsSubject = PublishSubject.create();
    public Observable<Object> openShowInstructionsFlow = new ObservableHide<>(
            openShowInstructionsSubject).observeOn(AndroidSchedulers.mainThread());


    /**
     * Non-forced fetch used on page load; retryClicked forces one instead.
     */
    private void fetchAppConfig() {
        fetchAppConfig(false);
    }

    // Emits the config now, and a fresh copy whenever the page resumes with changed favourites
    private ObservableSource<AppConfigData> loadForFavorites(AppConfigData appConfigData) {
        // The snapshot is taken for each new config, so the watcher compares against the
        // favourites as they stood when that config arrived.
        loadedTitleIds = titleManager.favoriteTitlesIds();

        Observable<AppConfigData> currentAppConfigObservable = Observable.just(appConfigData);

        // Set equality ignores order: {1,2} against {2,1} lets no event through.
        Observable<AppConfigData> titlesChangedAppConfigObservable = startPageViewActiveFlow
                .filter(it -> !Objects.equals(loadedTitleIds, titleManager.favoriteTitlesIds()))
                .map(__ -> new AppConfigData(false, false, appConfigData.appConfig));

        // concat subscribes to the resume watcher only after the single current value completes,
        // so the first emission is always the config as fetched; a resume after adding a favourite
        // then yields AppConfigData(false, false, sameConfig).
        return Observable.concat(currentAppConfigObservable,
                          titlesChangedAppConfigObservable);
    }

    /**
     * Watches the show_transfer_favorites preference; when it is true, the flag is cleared at once
     * so the prompt shows only once, and then the transfer list is fetched. New favourites become
     * a ShowFavoritesEffect, while a failure or nothing new transfers the titles directly and
     * emits nothing.
     */
    public Observable<ShowFavoritesEffect> showTransferFavoritesViewStream = new RxPreferences(Preferences.getPreferences())
            .getBoolean("show_transfer_favorites", false)
            .asObservable()
            .observeOn(Schedulers.io())
            .flatMap(show -> {
                if (show) {
                    Preferences.setShowTransferFavorites(false);
                    return titleManager.getFavoritesTransferList()
                            .switchMap(favoriteTransferList -> {
                                if (favoriteTransferList.indicatesSuccess() && TitleManagerKt.hasNewFavorites(favoriteTransferList.data)) {
                                    return Observable.just(new ShowFavoritesEffect(TitleManagerKt.getNewFavorites(favoriteTransferList.data)));
                                } else {
                                    transferTitles();
                                    return Observable.empty();
                                }
                            });
                } else {
                    return Observable.empty();
                }
            }).observeOn(AndroidSchedulers.mainThread());

    public void fetchAppConfig(boolean forceUpdate) {
        appConfigurationManager.requestAppConfiguration(forceUpdate)
                .as(AutoDispose.autoDisposable(this))
                .subscribe(appConfigResult -> handleAppConfigFetched(forceUpdate, appConfigResult),
                        FetchAppConfigCallbacks.fetchAppConfigErrorHandler);
    }

    public void retryClicked() {
        fetchAppConfig(true);
    }

    private void handleAppConfigFetched(boolean forceUpdate, AppConfigResult appConfigResult) {
        if (!appConfigResult.isError()) {
            // Emits at once with the fetched config and this call's force flag.
            appConfigDataSubject.onNext(
                    new AppConfigData(
                            appConfigResult.fetchedOnline, forceUpdate, appConfigResult.appConfig));
            // Fetch the titles again and emit the config once more
            if (appConfigResult.fetchedOnline) {
                // The callback ignores both its arguments, so the second emission, with
                // fetchedOnline true, is sent whatever the cache update reports; observers
                // therefore see the config twice for one online fetch.
                TitleCache.update(
                        true, (setTitleStatuses, error) -> appConfigDataSubject.onNext(new AppConfigData(
                                true, forceUpdate, appConfigResult.appConfig)));
            }
        } else {
            Timber.w(appConfigResult.error, "Failed to fetch app config");
        }
    }

    /**
     * A title list change counts as a start page update, as in updateStartPageFlow.
     */
    public static Object mapTitlesToStartPageUpdate(List titles) {
        return Boolean.TRUE;
    }

    /**
     * The data argument is ignored; only the favourites snapshot is refreshed, as the doOnEach
     * step in appConfigData does.
     */
    public static void refreshLoadedTitleIds(StartPageViewModel viewModel, AppConfigData data) {
        viewModel.loadedTitleIds = viewModel.titleManager.favoriteTitlesIds();
    }

    /**
     * The second argument is ignored; the result matches what a resume with changed favourites
     * emits: both flags false and the same config.
     */
    public static Object clearAppConfigLoadedState(AppConfigData appConfigData, Object o) {
        return new AppConfigData(false, false, appConfigData.appConfig);
    }

    public static void logFetchAppConfigError(Throwable e) {
        Timber.w(e, "Failed to fetch app config");
    }

    private Boolean isTitlePickerRequired(boolean supportsUserSelectedTitle) {
        // True only when the feature is supported and no title has been chosen yet; a chosen title
        // or an unsupported feature yields false.
        return supportsUserSelectedTitle &&
                titleManager.getUserTitle() instanceof UserTitleSelection.NotSelected;
    }

    private Observable<Boolean> shouldShowTitlePicker() {
        return titleManager.supportsUserSelectedTitle().map(this::isTitlePickerRequired);
    }

    public Observable<Boolean> showTitlePicker() {
        // Unlike shouldShowTitlePicker, this reports only whether user-selected titles are
        // supported, not whether one has been picked.
        return titleManager.supportsUserSelectedTitle().observeOn(AndroidSchedulers.mainThread());
    }

    private void onTitlePickerDecision(boolean isPickTitleViewRequired) {
        // A false decision sends nothing, leaving the start page as it is.
        if (isPickTitleViewRequired) {
            openSelectedTitlePickerSubject.onNext(true);
        }
    }

}
