/*
 * Implements many callback interfaces in one class and forwards each call to a helper on the
 * stored target object. The kind fixed at construction picks the branch inside the methods that
 * serve several callers: then, transform, onDone and accept. The other methods ignore kind and
 * cast the target to the one type they expect. The target is cast on every call, so a target of
 * the wrong type for the method invoked fails with a ClassCastException. Both fields are final, so
 * an instance never changes after construction.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.User;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.ads.storage.CacheAdsTransformer;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.job.FailStrategy;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.SuccessStrategy;
import se.synenia.media.reader.replica.ReplicaSpreadFragment;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.mycontent.favorites.FavoritesFragment;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager;
import se.synenia.media.reader.screens.titlepage.TitlePageViewModel;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.widget.startpage.CarouselStartPageComponent;
import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.LatestIssueItemStartPageComponent;
import se.synenia.prenlyapi.api.ContextTokenFetcher;
import se.synenia.prenlyapi.api.RestApiConfiguration;
import se.synenia.prenlyapi.api.model.ContextTokenTO;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.tts.Logger;
import se.synenia.tts.TtsAdapter;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class DispatchAdapter implements ArrayUtils.Converter, CustomStringBuilder.OnDoneListener, TokenSource, OnCompleteListener, Continuation, Callable, BiFunction, Function3, OneArgFunction, Consumer, FailStrategy, SuccessStrategy, IssueDownloadService.MediaDownloadedListener, InvokeListener, Deferred.DeferredHandler, EventChannel.Listener, Logger {
    // Selects which target and callback this instance forwards to.
    public final int kind;
    /**
     * Receiver of every forwarded call. Its runtime type must match the cast in whichever
     * interface method is invoked, and for some kinds it is an array used as a holder.
     */
    public final Object target;

    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs the pending action synchronously on the caller's thread; the Callable result is always
     * null.
     */
    @Override
    public Object call() {
        ((PendingAction)this.target).action.run();
        return null;
    }

    /**
     * Task continuation. Kind 3 copies the task's outcome into a completion source. Any other kind
     * treats the target as the messaging RPC and turns the response bundle into a token string.
     */
    @Override
    public Object then(Task task) {
        // then declares no checked exceptions, so any throwable from either branch, IOException
        // included, is rethrown unchanged by sneakyThrow instead of being wrapped.
        try {
            switch(this.kind) {
                case 3: {
                    TaskCompletionSource completion = (TaskCompletionSource)this.target;
                    // Success passes the task's result through and failure passes its exception;
                    // in both cases the continuation itself returns null.
                    if(task.isSuccessful()) {
                        completion.setResult(task.getResult());
                    }
                    else {
                        Exception exception = task.getException();
                        // A failed task must carry an exception; a null one throws
                        // NullPointerException here rather than failing the completion source with
                        // null.
                        Objects.requireNonNull(exception);
                        completion.setException(exception);
                    }
                    return null;
                }
                default: {
                    // Only checks that the target is non-null; the target is not used otherwise in
                    // this branch.
                    Objects.requireNonNull(((MessagingRpc)this.target));
                    // getResult(IOException.class) rethrows an IOException that failed the task as
                    // it is, while other failures surface as a runtime exception.
                    Bundle bundle = (Bundle)task.getResult(IOException.class);
                    if(bundle == null) {
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    // Lookup order is registration_id first, then unregistered; whichever is found
                    // first is returned as the token.
                    String token = bundle.getString("registration_id");
                    if(token == null) {
                        token = bundle.getString("unregistered");
                        if(token == null) {
                            // Only when both token keys are missing is error read. For example
                            // error=RST throws INSTANCE_ID_RESET, any other non-null error value X
                            // throws an IOException with message X, and a bundle with none of the
                            // three keys is logged and throws SERVICE_NOT_AVAILABLE.
                            String error = bundle.getString("error");
                            if("RST".equals(error)) {
                                throw new IOException("INSTANCE_ID_RESET");
                            }
                            if(error == null) {
                                // The new Throwable is passed only so that the log entry records a
                                // stack trace of where the unexpected bundle arrived.
                                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                                throw new IOException("SERVICE_NOT_AVAILABLE");
                            }
                            throw new IOException(error);
                        }
                    }
                    return token;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casts the three arguments to set, map and search result, in that order, and hands them with
     * the archive view model to its item-data builder.
     */
    @Override
    public Object apply(Object first, Object second, Object third) {
        return ArchiveViewModel.toItemData(((ArchiveViewModel)this.target), ((Set)first), ((Map)second), ((PagingDataSource.SearchResult)third));
    }

    /**
     * Dispatch on kind: 7 caches ads from a data result, 17 maps replica overview items, and 21
     * saves a context token and returns it. Any other kind treats the target as the API repository
     * and the value as a me response.
     */
    @Override
    public Object transform(Object value) {
        switch(this.kind) {
            case 7: {
                return CacheAdsTransformer.cacheAds(((CacheAdsTransformer)this.target), ((DataResult)value));
            }
            case 17: {
                return ReplicaOverviewViewModel.mapItems(((ReplicaOverviewViewModel)this.target), ((List)value));
            }
            case 21: {
                return ContextTokenFetcher.saveAndGetToken(((ContextTokenFetcher)this.target), ((ContextTokenTO)value));
            }
            default: {
                // Default branch: stores the user, the global event data and the check date, posts
                // the user-updated event, then replaces the local favorites with the response's
                // title ids. It returns Kotlin's Unit as the transform result.
                ApiRepository repository = (ApiRepository)this.target;
                MeTO response = (MeTO)value;
                CoreHelpers.checkParameterNotNull(repository, "this$0");
                CoreHelpers.checkParameterNotNull(response, "response");
                // The response is unwrapped once for each of the three values read. The storage
                // writes below run in a fixed order, so the user and event data are stored before
                // the event is posted.
                User user = MeResponses.unwrap(response).getUser();
                Map<String, String> globalEventData = MeResponses.unwrap(response).getGlobalEventData();
                List<Integer> titleIds = MeResponses.unwrap(response).getFavorites().getTitleIds();
                repository.storageUtils.setUser(user);
                repository.storageUtils.setGlobalEventData(globalEventData);
                repository.storageUtils.setUserCheckDate();
                repository.eventBus.postUserInfoUpdated(user);
                repository.sessionProvider.setLocalFavorites(titleIds);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Hands an HTTP error to the login dialog's result handler.
     */
    @Override
    public void apply(Object error) {
        LoginModalDialog.dispatchLoginResult(((LoginModalDialog)this.target), ((HttpError)error));
    }

    /**
     * Merges the current and changed item lists through the issue data manager, in that argument
     * order.
     */
    @Override
    public Object apply(Object current, Object changed) {
        return IssueDataManager.mergeItems(((IssueDataManager)this.target), ((List)current), ((List)changed));
    }

    /**
     * Delegates to the REST configuration on every call; nothing is cached here.
     */
    @Override
    public String provideAuthorizationToken() {
        return ((RestApiConfiguration)this.target).getAuthorizationToken();
    }

    /**
     * The stored target here is an issue-updated event, and each issue info is converted against
     * it by the carousel component.
     */
    @Override
    public Object convert(Object issueInfo) {
        return CarouselStartPageComponent.convertIssue(((IssueUpdatedEvent)this.target), ((IssueInfo)issueInfo));
    }

    /**
     * Passes the int result code, unchanged, to the download job's result handler.
     */
    @Override
    public void invoke(int value) {
        DownloadIssueBundleJob.handleResult(((DownloadIssueBundleJob)this.target), value);
    }

    /**
     * The target is an Issue array, passed as it is together with the fetched value to the fetch
     * job's handler.
     */
    @Override
    public void invoke(Object fetched) {
        FetchCompleteIssueJob.handleFetchedIssue(((Issue[])this.target), fetched);
    }

    /**
     * Runs when the analytics connector provider becomes available. It registers a receiver under
     * origin clx, falling back to crash. On success it wires a breadcrumb relay and an event
     * logger into both the receiver and the deferred analytics target.
     */
    @Override
    public void handle(Provider provider) {
        DeferredAnalytics analytics = (DeferredAnalytics)this.target;
        Objects.requireNonNull(analytics);
        CrashLog log = CrashLog.DEFAULT;
        log.debug("AnalyticsConnector now available.");
        AnalyticsConnector bridge = (AnalyticsConnector)provider.get();
        AnalyticsEventForwarder forwarder = new AnalyticsEventForwarder(bridge, 10);
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        AnalyticsConnector.AnalyticsConnectorHandle registration = bridge.registerAnalyticsConnectorListener("clx", receiver);
        // A null handle means the clx registration was refused, so the crash origin is tried next;
        // if that succeeds, only a warning to update the SDK is logged.
        if(registration == null) {
            if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            registration = bridge.registerAnalyticsConnectorListener("crash", receiver);
            if(registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        // Both origins refused: nothing is wired, and the target keeps whatever breadcrumb source
        // and event logger it already had.
        if(registration == null) {
            log.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
            return;
        }
        log.debug("Registered Firebase Analytics listener.");
        BreadcrumbRelay relay = new BreadcrumbRelay(10);
        EventLoggerWrapper eventLogger = new EventLoggerWrapper(forwarder);
        // Holding the target's monitor, every pending handler is registered with the relay before
        // the relay and logger are published to the receiver and the target. Code that locks the
        // same object sees all four fields updated together.
        synchronized(analytics) {
            for(BreadcrumbHandler handler : analytics.pendingHandlers) {
                relay.register(handler);
            }
            receiver.breadcrumbSource = relay;
            receiver.eventLogger = eventLogger;
            analytics.breadcrumbSource = relay;
            analytics.eventLogger = eventLogger;
        }
    }

    /**
     * Kind 1 shows the built string in a TextView; any other kind stores it through the start-page
     * component into the string array target.
     */
    @Override
    public void onDone(String result) {
        switch(this.kind) {
            case 1: {
                ((TextView)this.target).setText(result);
                return;
            }
            default: {
                LatestIssueItemStartPageComponent.storeText(((String[])this.target), result);
            }
        }
    }

    /**
     * Ignores the task and its outcome, so a success or a failure alike finishes the bind request.
     */
    @Override
    public void onComplete(Task task) {
        BindRequest callback = (BindRequest)this.target;
        callback.finish();
    }

    @Override
    public void onMediaDownloaded(Media media) {
        ReplicaSpreadFragment.handleMediaDownloaded(((ReplicaSpreadFragment)this.target), media);
    }

    /**
     * Sends messages to the TTS adapter's debug log.
     */
    @Override
    public void log(String message) {
        ((TtsAdapter)this.target).debugLog(message);
    }

    /**
     * Dispatch on kind: 9 applies a reader settings change, 14 a title filter result, 15 a
     * favorites preview action, 16 a scroll position, and 19 title-page data. Any other kind
     * updates the user title picker from a list.
     */
    @Override
    public void accept(Object value) {
        switch(this.kind) {
            case 9: {
                ReaderSettingsDialog.applySettingsChange(((ReaderSettingsDialog)this.target), ((ReaderSettings.Change)value));
                return;
            }
            case 14: {
                ArchiveTitleFilterFragment.onTitleFilterResult(((ArchiveTitleFilterFragment)this.target), value);
                return;
            }
            case 15: {
                FavoritesFragment.handlePreviewAction(((FavoritesFragment)this.target), ((PublicationPreviewAdapter.PublicationPreviewActions)value));
                return;
            }
            case 16: {
                ReplicaOverviewActivity.scrollToSpreadPosition(((ReplicaOverviewActivity)this.target), ((Integer)value));
                return;
            }
            case 19: {
                TitlePageViewModel.onIssuesFavoritesTitles(((TitlePageViewModel)this.target), ((TitlePageViewModel.IssuesFavoritesTitles)value));
                return;
            }
            default: {
                UserTitlePickerDialog.updateTitlesFrom(((UserTitlePickerDialog)this.target), ((List)value));
                return;
            }
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so that the
        // compiler treats the branch as ending.
        throw (T) thrown;
    }
}
