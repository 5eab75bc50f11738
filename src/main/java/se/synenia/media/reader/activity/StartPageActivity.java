package se.synenia.media.reader.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.material.color.MaterialColors;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.CustomTab;
import se.synenia.domain.model.Destination;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.R;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.databinding.ActivityStartPageBinding;
import se.synenia.media.reader.ratingsmanger.RatingsManager;
import se.synenia.media.reader.ratingsmanger.RatingsManagerImpl;
import se.synenia.media.reader.ratingsmanger.RatingsStorage;
import se.synenia.media.reader.screens.instructions.InstructionsFragment;
import se.synenia.media.reader.screens.startpage.AppConfigData;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.titlepage.TitlePageActivity;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.service.NotificationUtils;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.AppConfigExtensions;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;
import se.synenia.media.reader.utils.analytics.Analytics;
import se.synenia.media.reader.utils.billing.BillingManager;
import se.synenia.media.reader.utils.billing.PurchaseQueryListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;
import unnamed.FunctionDispatcher;

/**
 * The launcher: the tab bar with the start page, the titles overview or a custom web tab, the
 * archive, my content and settings, fed by the app config that StartPageViewModel fetches. On
 * first start the instructions are shown over the tabs, and the title picker where the app needs
 * a chosen title.
 */
public class StartPageActivity extends Hilt_StartPageActivity {
    private static final String EXTRA_CRASH = "crash";
    private static final String EXTRA_OPEN_TAB = "arg_open_tab";
    private static final String TAG_INSTRUCTIONS = "instructions";
    private static final String TAG_USER_TITLE = "user_title";

    private final PersistentData persistentData = new PersistentData();
    private final AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

    private ActivityStartPageBinding binding;
    private StartPageViewModel viewModel;
    private StartPageAdapter adapter;
    /** The tab choice the adapter was built with; a config that changes it rebuilds the tabs. */
    private CustomTab customTab;
    private boolean showTitleOverView;
    private int tabBarTintColor;
    private boolean showInstructionsWhenResumed = false;
    private BillingManager billingManager;
    private AlertDialog progressDialog;
    /** Built with the first config this screen gets, which it asks whether to prompt for a rating. */
    private RatingsManager ratingsManager;

    /**
     * What the start page is built from; it is filled from every app config the view model
     * delivers.
     */
    public static class PersistentData {
        public AppConfig appConfig;
        public StartPageData startPageData;
        public String startPageChecksum;
        public String startPageWithTitlesChecksum;
        /** False until the start page has been told to rebuild from the current data. */
        public boolean startPageUpdated;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStartPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(StartPageViewModel.class);

        binding.viewPager.setUserInputEnabled(false);
        binding.tabBar.setOnItemSelectedListener(this::onTabSelected);
        // Before the first fetch the tabs follow the stored config, or the default set without one.
        AppConfig storedAppConfig = AppConfigurationManager.getInstance().fetchOffline();
        setupTabs(storedAppConfig);
        setupTabBarColors(storedAppConfig);

        viewModel.appConfigData.as(AutoDispose.autoDisposable(scope))
                .subscribe(this::onAppConfigData);
        viewModel.openShowInstructionsFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(o -> showInstructionsOnResume(this, o));
        viewModel.removeInstructionsPageFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(this::removeInstructionsFragment);
        viewModel.openSelectedTitlePickerFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(o -> showTitlePicker());
        viewModel.openIssueFlow.as(AutoDispose.autoDisposable(scope))
                .subscribe(issueIdentifier -> openPublicationFor(this, issueIdentifier));

        if (savedInstanceState == null) {
            Analytics.sendAppOpen(this);
            viewModel.pageLoad();
            handleIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (showInstructionsWhenResumed) {
            showInstructionsWhenResumed = false;
            showInstructionsFragment();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reader opened over this screen; its download no longer needs the progress dialog.
        hideProgressDialog();
    }

    /**
     * A tap on a push fetches the newest config, so the start page shows what the push announced;
     * a tab named in the intent is opened.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_CRASH, false)) {
            // The page load fetches the config again, as the stored one could not be read.
            Timber.w("Restarted because the app config could not be loaded");
        }
        if (intent.hasExtra(NotificationUtils.INTENT_IDENTIFIER_FCM)) {
            fetchAppConfig(true);
        }
        String tabName = intent.getStringExtra(EXTRA_OPEN_TAB);
        if (tabName != null) {
            openTab(StartPageTabs.valueOf(tabName));
        }
    }

    private void onAppConfigData(AppConfigData appConfigData) {
        AppConfig appConfig = appConfigData.appConfig;
        // An online fetch that found nothing leaves the config already shown.
        if (appConfig == null) {
            return;
        }
        SyneniaReaderApplication.setAppConfig(appConfig);
        persistentData.appConfig = appConfig;
        if (ratingsManager == null) {
            ratingsManager = new RatingsManagerImpl(new RatingsStorage());
            ratingsManager.shouldShowRatingsDialog().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(scope))
                    .subscribe(this::onRatingsDecision);
        }
        setupTabs(appConfig);
        setupTabBarColors(appConfig);

        String checksum = appConfig.startPageArchive;
        String checksumWithTitles = startPageWithTitlesChecksum(checksum);
        boolean changed = !Objects.equals(checksum, persistentData.startPageChecksum)
                || !Objects.equals(checksumWithTitles, persistentData.startPageWithTitlesChecksum)
                || !Objects.equals(appConfig.startPage, persistentData.startPageData);
        persistentData.startPageData = appConfig.startPage;
        persistentData.startPageChecksum = checksum;
        persistentData.startPageWithTitlesChecksum = checksumWithTitles;
        if (changed || appConfigData.forceUpdate || !persistentData.startPageUpdated) {
            persistentData.startPageUpdated = true;
            viewModel.updateStartPage();
        }
    }

    /**
     * The start page checksum with the ids of the titles loaded so far, so the page is rebuilt when
     * the titles change; null before any title is loaded.
     */
    private static String startPageWithTitlesChecksum(String checksum) {
        Map<Integer, Title> titles = TitleCache.getTitles();
        if (checksum == null || titles.isEmpty()) {
            return null;
        }
        return checksum + "_" + Integer.toHexString(new TreeSet<>(titles.keySet()).hashCode());
    }

    /**
     * Builds the pager and the tab bar for the config's tab choice, keeping the selected tab. A
     * config with the same choice leaves both as they are.
     */
    private void setupTabs(AppConfig appConfig) {
        CustomTab configCustomTab = null;
        if (appConfig != null) {
            for (CustomTab tab : appConfig.customTabs) {
                if (tab.isEnabled) {
                    configCustomTab = tab;
                    break;
                }
            }
        }
        boolean configShowsTitleOverView = appConfig != null && appConfig.titlePage != null
                && appConfig.titlePage.enabled;
        if (adapter != null && configShowsTitleOverView == showTitleOverView
                && Objects.equals(configCustomTab, customTab)) {
            return;
        }
        long selectedTabId = adapter == null ? StartPageAdapter.ID_START_PAGE : binding.tabBar.getSelectedItemId();
        customTab = configCustomTab;
        showTitleOverView = configShowsTitleOverView;
        adapter = new StartPageAdapter(this, customTab, showTitleOverView);
        binding.viewPager.setAdapter(adapter);

        // The same tabs as the adapter makes, in the adapter's order.
        List<Long> tabIds = new ArrayList<>();
        tabIds.add(StartPageAdapter.ID_START_PAGE);
        if (showTitleOverView) {
            tabIds.add(StartPageAdapter.ID_TITLES_OVERVIEW);
        }
        tabIds.add(StartPageAdapter.ID_ARCHIVE);
        tabIds.add(StartPageAdapter.ID_MY_CONTENT);
        if (!showTitleOverView && customTab != null) {
            tabIds.add(StartPageAdapter.ID_CUSTOM);
        }
        tabIds.add(StartPageAdapter.ID_SETTINGS);

        Menu menu = binding.tabBar.getMenu();
        menu.clear();
        for (long tabId : tabIds) {
            MenuItem item = menu.add(Menu.NONE, (int) tabId, adapter.getPositionFromId(tabId), tabTitle(tabId));
            item.setIcon(tabIcon(tabId));
        }
        binding.tabBar.setSelectedItemId((int) (tabIds.contains(selectedTabId) ? selectedTabId : StartPageAdapter.ID_START_PAGE));
    }

    private CharSequence tabTitle(long tabId) {
        if (tabId == StartPageAdapter.ID_TITLES_OVERVIEW) {
            return getString(R.string.tab_titles_overview);
        } else if (tabId == StartPageAdapter.ID_ARCHIVE) {
            return getString(R.string.tab_archive);
        } else if (tabId == StartPageAdapter.ID_MY_CONTENT) {
            return getString(R.string.tab_my_content);
        } else if (tabId == StartPageAdapter.ID_CUSTOM) {
            // The configured name key is looked up in the custom texts, with the default name as
            // fallback.
            return customTab.nameKey == null ? customTab.defaultName
                    : CustomContentCollectionUtil.INSTANCE.getString(customTab.nameKey, customTab.defaultName,
                            getResources().getConfiguration().getLocales().get(0));
        } else if (tabId == StartPageAdapter.ID_SETTINGS) {
            return getString(R.string.tab_settings);
        }
        return getString(R.string.tab_start_page);
    }

    private int tabIcon(long tabId) {
        if (tabId == StartPageAdapter.ID_TITLES_OVERVIEW) {
            return R.drawable.ic_tab_titles_overview;
        } else if (tabId == StartPageAdapter.ID_ARCHIVE) {
            return R.drawable.ic_tab_archive;
        } else if (tabId == StartPageAdapter.ID_MY_CONTENT) {
            return R.drawable.ic_tab_my_content;
        } else if (tabId == StartPageAdapter.ID_CUSTOM) {
            return R.drawable.ic_tab_custom;
        } else if (tabId == StartPageAdapter.ID_SETTINGS) {
            return R.drawable.ic_tab_settings;
        }
        return R.drawable.ic_tab_start_page;
    }

    private boolean onTabSelected(MenuItem item) {
        binding.viewPager.setCurrentItem(adapter.getPositionFromId(item.getItemId()), false);
        Analytics.sendAppTabView(this, Analytics.slugify(String.valueOf(item.getTitle())));
        return true;
    }

    /**
     * The tab bar takes the config's colours: its background, and the selected tab in the tint
     * colour that the offline views also use.
     */
    private void setupTabBarColors(AppConfig appConfig) {
        int defaultColor = MaterialColors.getColor(this, R.attr.colorPrimary, Color.BLACK);
        tabBarTintColor = appConfig == null ? defaultColor
                : AppConfigExtensions.parsedTabBarTintColor(appConfig, defaultColor);
        ColorStateList itemColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{tabBarTintColor, ContextCompat.getColor(this, android.R.color.darker_gray)});
        binding.tabBar.setItemIconTintList(itemColors);
        binding.tabBar.setItemTextColor(itemColors);
        if (appConfig != null && appConfig.tabBarBackgroundColor != null) {
            try {
                binding.tabBar.setBackgroundColor(Color.parseColor(appConfig.tabBarBackgroundColor));
            } catch (IllegalArgumentException e) {
                Timber.w(e, "Unreadable tab bar colour %s", appConfig.tabBarBackgroundColor);
            }
        }
    }

    private void openTab(StartPageTabs tab) {
        binding.tabBar.setSelectedItemId((int) tab.tabId);
    }

    public void openMyContentTab() {
        openTab(StartPageTabs.MY_CONTENT);
    }

    public StartPageData getStartPageData() {
        return persistentData.startPageData;
    }

    public String getStartPageChecksum() {
        return persistentData.startPageChecksum;
    }

    public String getStartPageWithTitlesChecksum() {
        return persistentData.startPageWithTitlesChecksum;
    }

    public void setStartPageUpdated(boolean startPageUpdated) {
        persistentData.startPageUpdated = startPageUpdated;
    }

    public PersistentData getPersistentData() {
        return persistentData;
    }

    public int getTabBarTintColor() {
        return tabBarTintColor;
    }

    public void fetchAppConfig() {
        fetchAppConfig(false);
    }

    public void fetchAppConfig(boolean forceUpdate) {
        viewModel.fetchAppConfig(forceUpdate);
    }

    public void showInstructionsFragment() {
        if (getSupportFragmentManager().findFragmentByTag(TAG_INSTRUCTIONS) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.instructions_holder, new InstructionsFragment(), TAG_INSTRUCTIONS)
                .commit();
    }

    /**
     * The view model decides whether the title picker follows once the instructions are gone.
     */
    public void startRemoveInstructionsFragmentFlow() {
        viewModel.removeInstructionsPage();
    }

    private void removeInstructionsFragment(boolean showTitlePicker) {
        Fragment instructions = getSupportFragmentManager().findFragmentByTag(TAG_INSTRUCTIONS);
        if (instructions != null) {
            getSupportFragmentManager().beginTransaction().remove(instructions).commit();
        }
        if (showTitlePicker) {
            showTitlePicker();
        }
    }

    private void showTitlePicker() {
        if (getSupportFragmentManager().isStateSaved()
                || getSupportFragmentManager().findFragmentByTag(TAG_USER_TITLE) != null) {
            return;
        }
        new UserTitlePickerDialog().show(getSupportFragmentManager(), TAG_USER_TITLE);
    }

    /**
     * A fragment transaction needs a resumed activity, so the instructions asked for earlier are
     * shown when it resumes.
     */
    public static void showInstructionsOnResume(StartPageActivity activity, Object o) {
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            activity.showInstructionsFragment();
        } else {
            activity.showInstructionsWhenResumed = true;
        }
    }

    /**
     * Opens the issue in the reader, downloading it first; the progress dialog shows until the
     * download is done.
     */
    public static void openPublicationFor(StartPageActivity activity, IssueIdentifier issueIdentifier) {
        activity.showProgressDialog();
        IssueDownloadService.forIssue(issueIdentifier).open();
    }

    public static void invokeOpenTitle(StartPageActivity activity, Destination.Title title) {
        Intent intent = new Intent(activity, TitlePageActivity.class);
        intent.putExtra("ARG_TITLE_PAGE", title.getTitleId());
        activity.startActivity(intent);
    }

    /**
     * Play's in-app review: it shows its card when Play allows, and tells nothing of whether the
     * user rated, so the wait for the next prompt starts either way.
     */
    private void onRatingsDecision(boolean showRatingsDialog) {
        if (!showRatingsDialog) {
            return;
        }
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnSuccessListener(reviewInfo ->
                reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(FunctionDispatcher.REVIEW_COMPLETE));
        ratingsManager.userMaybeRatedApp();
    }

    public static void onInAppReviewComplete(Task<Void> task) {
        Timber.d("In-app review flow finished");
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this)
                    .setView(new ProgressBar(this))
                    .create();
        }
        progressDialog.show();
    }

    /**
     * Called from the download job's thread as well.
     */
    public void hideProgressDialog() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    public void queryPurchases(PurchaseQueryListener listener) {
        getBillingManager().queryPurchases(listener);
    }

    /**
     * Queries the purchases again with no listener, which makes the billing manager validate and
     * restore them.
     */
    public void refreshPurchases() {
        getBillingManager().queryPurchases(null);
    }

    private BillingManager getBillingManager() {
        if (billingManager == null) {
            billingManager = new BillingManager(this);
        }
        return billingManager;
    }
}
