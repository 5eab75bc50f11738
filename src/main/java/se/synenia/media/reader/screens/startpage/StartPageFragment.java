/*
 * Hosts the start page list inside a StartPageActivity. The list is built from the activity's
 * start page data and checksum when the device is online; when it is offline, a connection error
 * panel is shown instead. onAttach keeps the activity, onCreate gets a ViewModel scoped to it, and
 * onCreateView inflates the view and tries a first build. onStart and onResume subscribe to
 * ViewModel streams through AutoDispose, and these route back into rebuilding, media and thumbnail
 * updates, and the title picker dialog. The onEventMainThread handlers react to remove-issue
 * requests, lost connectivity and the end of a refresh. Calls into the activity go through call(),
 * which does nothing once onDetach clears the reference.
 */
package se.synenia.media.reader.screens.startpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.StartPageData;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding;
import se.synenia.media.reader.databinding.FragmentStartPageBinding;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.job.DeleteOldStartPagesJob;
import se.synenia.media.reader.screens.ConnectionErrorViewUtil;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.widget.startpage.HideSwipeToRefreshEvent;
import se.synenia.media.reader.widget.startpage.StartPageView;
import se.synenia.media.reader.widget.startpage.UpdateBannerImageEvent;

import unnamed.DefaultLogger;
import unnamed.Logger;
import io.reactivex.internal.operators.observable.ObservableThrottleFirstTimed;
import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Scheduler;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ObservableSubscribeProxy;

@SuppressWarnings("FieldCanBeLocal")
public class StartPageFragment extends BaseFragment {
    private static final String TAG = StartPageFragment.class.getSimpleName();

    public FragmentStartPageBinding binding;

    private StartPageActivity activity;
    private StartPageView startPageView = null;
    /**
     * Kept from onCreate so tryToInitialize can hand it to StartPageView.init, including on later
     * rebuilds through updateStartPage.
     */
    private Bundle savedInstanceState = null;
    /**
     * Set again in onCreate and whenever the 30-minute refresh in onResume fires.
     */
    private long lastTimeUpdated = System.currentTimeMillis();
    private StartPageViewModel viewModel;
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();
    private View userTitlePickerButton;
    private View buttonStartMargin;
    private final Logger logger = new DefaultLogger(Log.ASSERT);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With any other host, activity stays null: onCreate then creates no ViewModel, and every
        // call() does nothing.
        if (context instanceof StartPageActivity) {
            this.activity = (StartPageActivity) context;
        } else {
            Log.e(TAG, "Start page fragment must attach to StartPageActivity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        this.lastTimeUpdated = System.currentTimeMillis();
        if (this.activity == null) {
            return;
        }

        viewModel = new ViewModelProvider(this.activity)
                .get(StartPageViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // startPageView is assigned before tryToInitialize because both the build and the error
        // panel are skipped while it is null.
        binding = FragmentStartPageBinding.inflate(inflater, container, false);
        startPageView = binding.getRoot();
        tryToInitialize();
        return startPageView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupConnectionErrorView();
        userTitlePickerButton = view.findViewById(R.id.user_title_picker_button);
        buttonStartMargin = view.findViewById(R.id.button_start_margin);
    }

    @Override
    public void onResume() {
        viewModel.startPageScreenResumed();

        // An empty entry list means nothing is shown yet, either on first load or after a
        // NoInternetConnectionEvent cleared it. The error panel is hidden, the refresh indicator
        // is shown, the start page is marked not updated and the app config is fetched again.
        if (startPageView != null && startPageView.getEntries().size() == 0) {
            hideConnectionErrorView();
            startPageView.showRefresh();
            call((StartPageActivity activity) -> {
                activity.setStartPageUpdated(false);
            });
            call((StartPageActivity activity) -> {
                activity.fetchAppConfig(true);
            });
        }

        // For example, a resume 31 minutes after lastTimeUpdated gives 1,860,000 ms, which is more
        // than 1,800,000 ms, so config is fetched and the clock is reset. This can come on top of
        // the fetch above.
        if (System.currentTimeMillis() - lastTimeUpdated > TimeUnit.MINUTES.toMillis(30)) {
            call((StartPageActivity activity) -> {
                activity.fetchAppConfig(true);
            });
            lastTimeUpdated = System.currentTimeMillis();
        }

        Observable<Object> clicks = RxView.clicks(userTitlePickerButton);
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // throttleFirst with a one-second window lets the first click through and drops further
        // clicks for one second after it, timed on the computation scheduler. A click reaches
        // viewModel.userTitlePickerClicked, and the dialog only opens when openUserTitlePickerFlow
        // emits. Both subscriptions are bound to scope.
        ObservableThrottleFirstTimed timedClicks = new ObservableThrottleFirstTimed<>(clicks, 1, unit, scheduler);
        ((ObservableSubscribeProxy) ((AutoDisposeConverter) AutoDispose.autoDisposable(scope)).apply(timedClicks)).subscribe(this::handleUserTitlePicker);

        ((ObservableSubscribeProxy) ((AutoDisposeConverter) AutoDispose.autoDisposable(scope)).apply(viewModel.openUserTitlePickerFlow))
                .subscribe(this::onShowTitlePicker);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The update flow re-runs tryToInitialize, so new activity data is applied without
        // recreating the fragment.
        viewModel.showTitlePicker().as(AutoDispose.autoDisposable(scope))
                .subscribe(visible -> setTitlePickerVisibility(visible));
        viewModel.updateStartPageFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(this::onUpdateStartPage);

        viewModel.startPageMediaUpdatedFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(this::onStartPageMediaUpdated);

        viewModel.reloadThumbnailsIfNeededFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(this::onReloadThumbnails);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startPageView.destroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        startPageView.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        startPageView.onDetach();
        // From here on, call() does nothing and tryToInitialize skips the build.
        this.activity = null;
    }

    /**
     * Static forms of the lambdas and private handlers in this class, each taking its target as an
     * argument.
     */
    public static void forwardClearStartPageUpdated(StartPageActivity activity) {
        activity.setStartPageUpdated(false);
    }

    public static void forwardFetchAppConfig(StartPageActivity activity) {
        activity.fetchAppConfig(true);
    }

    public static void forwardReloadThumbnails(StartPageFragment fragment, Object o) {
        fragment.onReloadThumbnails(o);
    }

    public static void forwardStartPageMediaUpdated(StartPageFragment fragment, Object o) {
        fragment.onStartPageMediaUpdated(o);
    }

    public static StartPageFragment newInstance() {
        return new StartPageFragment();
    }

    /**
     * The build needs an attached view and activity and non-null data and checksum; otherwise it
     * silently does nothing. The titles checksum may be null and is passed on as it is. After a
     * build, DeleteOldStartPagesJob runs, keyed by the checksum just shown.
     */
    private void tryToInitialize() {
        if (!ConnectivityUtils.isConnectedToInternet()) {
            showConnectionErrorView(NoInternetCause.NO_INTERNET,  binding.noInternetHolder);
            return;
        }

        if (startPageView != null && activity != null) {
            StartPageData startPageData = activity.getStartPageData();
            String checksum = activity.getStartPageChecksum();
            String checksumWithTitles = activity.getStartPageWithTitlesChecksum();
            if (startPageData != null && checksum != null) {
                startPageView.init(checksum, checksumWithTitles, startPageData,
                        savedInstanceState);
                new DeleteOldStartPagesJob(checksum).execute();
            }
        }
    }

    /**
     * Ignored until the view exists.
     */
    public void onEventMainThread(final StartPageAskRemoveIssueEvent event) {
        if (this.startPageView != null) {
            openRemoveIssueDialog(event.issueInfo);
        }
    }

    /**
     * Ends the refresh state and drops both the rendered rows and the entries. The empty list then
     * makes the next onResume refetch config.
     */
    public void onEventMainThread(NoInternetConnectionEvent event) {
        if (startPageView != null) {
            this.startPageView.viewRefreshed();
            ((LinearLayout) startPageView.findViewById(R.id.content_layout)).removeAllViewsInLayout();
            this.startPageView.clearEntries();
        }
        showConnectionErrorView(event.cause, binding.noInternetHolder);
    }

    public void onEventMainThread(HideSwipeToRefreshEvent event) {
        if (startPageView != null) {
            startPageView.viewRefreshed();
        }
    }

    /**
     * A null context means the fragment is not attached, so no dialog is built. The positive
     * button deletes the downloaded issue by its identifier; the negative button only dismisses.
     */
    private void openRemoveIssueDialog(IssueInfo issueInfo) {
        if (getContext() == null) {
            return;
        }

        new PrenlyDialogBuilder(this.activity,
                getString(R.string.archive_delete_issue),
                getString(R.string.archive_delete_issue_sub), (Dialog materialDialog) -> {
            issueManager.deleteDownloadedIssue(issueInfo.getIdentifier());
            materialDialog.dismiss();
        }, Dialog::dismiss)
                .setOkButtonContentDescription(getString(R.string.ok_delete_download))
                .show();
    }

    public void startPageMediaUpdated() {
        // The banner event is posted even when the view does not exist.
        EventBus.getDefault().post(new UpdateBannerImageEvent());
        if (startPageView != null) {
            startPageView.setDownloadedstartpageMedia();
        }
    }

    public void reloadThumbnailsIfNeeded() {
        startPageView.reloadThumbnailsIfNeeded();
    }

    public void updateStartPage() {
        tryToInitialize();
    }

    private void showTitlePickerDialog() {
        UserTitlePickerDialog dialog = new UserTitlePickerDialog();
        dialog.show(this.getChildFragmentManager(), "user_title");
    }

    private void setupConnectionErrorView() {}

    private void showConnectionErrorView(@NonNull NoInternetCause cause, DialogConnectionErrorBinding view) {
        // Skipped before the view exists or while the panel is already visible, so repeated
        // offline signals do not redisplay it. The display itself is queued through
        // Dispatch.async.main.
        if (this.startPageView == null || view.getRoot().getVisibility() == View.VISIBLE) {
            return;
        }
        Dispatch.async.main(() -> {
            showConnectionErrorDialog(cause, view);
        });
    }

    private void showConnectionErrorDialog(@NonNull NoInternetCause cause,
                                           DialogConnectionErrorBinding view) {
        // Falls back to 0 as the highlight color when detached. The panel's two buttons open My
        // Content or retry the connection.
        int tabBarHighlightColor = 0;
        if (activity != null) {
            tabBarHighlightColor = activity.getTabBarTintColor();
        }

        ConnectionErrorViewUtil.INSTANCE.displayConnectionErrorView(
                cause,
                view,
                this::openMyContent,
                this::retryConnection,
                tabBarHighlightColor
        );
    }

    private void onReloadThumbnails(Object o) {
        reloadThumbnailsIfNeeded();
    }

    private void onUpdateStartPage(Object o) {
        updateStartPage();
    }

    private void onStartPageMediaUpdated(Object o) {
        startPageMediaUpdated();
    }

    private void onShowTitlePicker(Object o) {
        showTitlePickerDialog();
    }

    private void call(ActivityVoidCallback callback) {
        // The field is read once, so the null check and the callback use the same reference even
        // if onDetach runs in between.
        StartPageActivity startPageActivity = this.activity;
        if (startPageActivity != null) {
            callback.run(startPageActivity);
        }
    }

    private void openMyContent(View view) {
        StartPageActivity startPageActivity = this.activity;
        if (startPageActivity != null) {
            startPageActivity.openMyContentTab();
        }
    }

    private void retryConnection(View view) {
        // Refetches config first, then queues hiding the error panel.
        call((StartPageActivity activity) -> {
            activity.fetchAppConfig(true);
        });
        hideConnectionErrorView();
    }

    private void handleUserTitlePicker(Object o) {
        viewModel.userTitlePickerClicked();
    }

    private void setTitlePickerVisibility(Boolean visible) {
        // When shown, the spacer is INVISIBLE so it keeps its space beside the button. When
        // hidden, both are GONE, so neither takes space.
        if (visible) {
            userTitlePickerButton.setVisibility(View.VISIBLE);
            buttonStartMargin.setVisibility(View.INVISIBLE);
        } else {
            userTitlePickerButton.setVisibility(View.GONE);
            buttonStartMargin.setVisibility(View.GONE);
        }
    }

    private void hideConnectionErrorView() {
        // Does nothing before the view exists; otherwise the no_internet_holder view inside
        // startPageView is hidden through Dispatch.async.main.
        if (startPageView == null) {
            return;
        }
        Dispatch.async.main(() -> {
            hideNoInternetHolder();
        });
    }

    private void hideNoInternetHolder() {
        View noInternetHolder = startPageView.findViewById(R.id.no_internet_holder);
        noInternetHolder.setVisibility(View.GONE);
    }

    @FunctionalInterface
    public interface ActivityVoidCallback {
        /**
         * call() only invokes this with a non-null activity.
         */
        void run(@NonNull StartPageActivity activity);
    }
}
