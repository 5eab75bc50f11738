/*
 * Drives the app under Robolectric against a local ContentServer: it launches through AppLaunch
 * and checks what the start page builds from the served layout. It also covers the first-start
 * instructions, the title picker, a refused issue, a stopped server and when the in-app rating
 * flow launches. Several tests set the state they depend on themselves, through Preferences,
 * TitleManagerImpl or PlayReview.launched. Tests that stop the server restart it in a finally
 * block so later tests find it running. Waiting is done by polling while the main looper is
 * advanced, so queued UI work runs between checks.
 */
package se.synenia.media.reader.screens.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.app.AppLaunch;
import se.synenia.media.reader.screens.instructions.InstructionsFragment;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.widget.startpage.CarouselStartPageComponent;
import se.synenia.media.reader.widget.startpage.LatestIssueHeaderStartPageComponent;
import se.synenia.media.reader.widget.startpage.BannerStartPageComponent;
import se.synenia.media.reader.widget.startpage.SingleIssueStartPageComponent;
import se.synenia.media.reader.widget.startpage.StartPageProgressComponent;
import se.synenia.media.reader.widget.startpage.StartPageView;
import se.synenia.media.reader.widget.startpage.TextStartPageComponent;
import se.synenia.media.reader.widget.startpage.TitleGroupStartPageComponent;
import stubs.server.ContentServer;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class StartPageJobsTest {

    /**
     * Started once before all tests. Tests that stop it call ServerStandIn.restart before they
     * end.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void theStartPageHasOneComponentPerServedPart() throws Exception {
        Activity activity = AppLaunch.launchFromLauncher();
        // waitForStartPage is given a 120_000 timeout and returns the texts the loaded page shows,
        // which the assertions below search.
        List<String> texts = AppLaunch.waitForStartPage(activity, 120_000);

        StartPageFragment startPage = (StartPageFragment) find(activity, StartPageFragment.class);
        List<Class<?>> kinds = new ArrayList<>();
        // The binding's root is the StartPageView, and its entries are its components in display
        // order. The list of classes therefore records the order of the parts as well as their
        // kinds.
        for (StartPageProgressComponent entry : startPage.binding.getRoot().getEntries()) {
            kinds.add(entry.getClass());
        }
        // The served layout's parts in order; its "empty" part makes no component.
        assertEquals(Arrays.asList(LatestIssueHeaderStartPageComponent.class, CarouselStartPageComponent.class,
                BannerStartPageComponent.class, TitleGroupStartPageComponent.class,
                SingleIssueStartPageComponent.class, CarouselStartPageComponent.class,
                CarouselStartPageComponent.class, TextStartPageComponent.class), kinds);
        // containsAll ignores order and position; it only requires these header, heading and
        // text-part strings to appear somewhere.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Today's Morning Courier", "Latest issues",
                "About the app", "Read the Morning Courier and Coastal Weekly on your phone.")));
        // The title group part: its primary carousel's header over the group's main title's issues, the
        // secondary's over its insert title's.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Morning Courier", "Morning Courier")) > 0);
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Sports Extra", "Sports Extra")) > 0);
    }

    @Test
    public void aRefusedIssueLeavesTheStartPageAndItsPartsInPlace() throws Exception {
        Activity activity = AppLaunch.launchToStartPage();
        StartPageView page = ((StartPageFragment) find(activity, StartPageFragment.class)).binding.getRoot();
        // The banner opens Coastal Weekly cw-1, a subscription issue; signed out, its check-access answers 403.
        page.findViewById(R.id.banner_image).performClick();
        // Polls until the first value of issueOpenInProgressFlow is empty, so the open attempt
        // started by the click has ended.
        waitFor(() -> IssueDownloadService.issueOpenInProgressFlow.blockingFirst().isEmpty());
        // One more second of main-looper time lets any UI reaction to the refusal run before
        // visibility and entries are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The request log line has method, path and status, so this proves the server was asked
        // and answered 403, not that the open was skipped.
        assertTrue(ServerStandIn.start().requestLog().contains("GET " + ContentServer.REST_PATH + "issues/cw-1/check-access 403"));
        assertFalse(page.findViewById(R.id.no_internet_holder).isShown());
        // Eight is the component count from the first test, so the refusal removed no part.
        assertEquals(8, page.getEntries().size());
    }

    @Test
    public void onAFirstStartWithoutTheServerDoneClosesTheInstructions() throws Exception {
        // Stopped before the launch so the first start runs with no server. The finally block
        // restarts it even if a wait times out.
        ServerStandIn.stop();
        try {
            Activity activity = AppLaunch.launchFromLauncher();
            waitFor(() -> find(activity, InstructionsFragment.class) != null);
            View instructions = find(activity, InstructionsFragment.class).requireView();
            // Both clicks are needed: get started hides the welcome view and dismiss closes the
            // fragment, as the next test checks step by step.
            instructions.findViewById(R.id.get_started_button).performClick();
            instructions.findViewById(R.id.dismiss_button).performClick();
            waitFor(() -> find(activity, InstructionsFragment.class) == null);
        } finally {
            ServerStandIn.restart();
        }
    }

    @Test
    public void firstStartShowsTheInstructionsUntilGetStartedAndDismissAndNotAgain() throws Exception {
        Activity activity = AppLaunch.launchFromLauncher();
        waitFor(() -> find(activity, InstructionsFragment.class) != null);
        View instructions = find(activity, InstructionsFragment.class).requireView();
        View welcome = instructions.findViewById(R.id.welcome_view);
        assertTrue(welcome.isShown());

        instructions.findViewById(R.id.get_started_button).performClick();
        // The started-before flag is checked here, after get started but before dismiss, so it is
        // already stored at this point.
        waitFor(() -> welcome.getVisibility() == View.GONE);
        assertTrue(Preferences.hasAppStartedBefore());
        instructions.findViewById(R.id.dismiss_button).performClick();
        waitFor(() -> find(activity, InstructionsFragment.class) == null);

        // A second launch in the same test must reach the start page with no instructions, which
        // relies on the flag stored above.
        Activity again = AppLaunch.launchFromLauncher();
        AppLaunch.waitForStartPage(again, 120_000);
        assertNull(find(again, InstructionsFragment.class));
    }

    @Test
    public void pickingATitleInThePickerStoresItAndClosesThePicker() throws Exception {
        // Marking the app as started skips the instructions. Clearing title data leaves no title
        // chosen.
        Preferences.setAppStartedBefore(true);
        TitleManagerImpl.getInstance().clearData();
        FragmentActivity activity = (FragmentActivity) AppLaunch.launchFromLauncher();
        // With several titles served and none chosen, the start opens the picker.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("user_title") != null);
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("user_title");
        RecyclerView list = picker.requireView().findViewById(R.id.title_list);
        // The list fills in the background; getChildAt would return null if clicked before rows
        // exist.
        waitFor(() -> list.getChildCount() > 0);
        // Child 1 is the second row, which the assertion below expects to be title id 2.
        list.getChildAt(1).performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("user_title") == null);
        UserTitleSelection chosen = TitleManagerImpl.getInstance().getUserTitle();
        assertTrue(chosen instanceof UserTitleSelection.SelectedTitle);
        assertEquals(2, ((UserTitleSelection.SelectedTitle) chosen).titleId);
    }

    @Test
    public void withTheServerStoppedTheOfflineViewShowsAndRetryRecovers() throws Exception {
        Activity activity = AppLaunch.launchFromLauncher();
        AppLaunch.waitForStartPage(activity, 120_000);
        StartPageView page = ((StartPageFragment) find(activity, StartPageFragment.class)).binding.getRoot();
        View offline = page.findViewById(R.id.no_internet_holder);
        // Stopped only after the page has loaded, so the failure comes from the refresh, not from
        // the launch.
        ServerStandIn.stop();
        try {
            pullToRefresh(page);
            waitFor(offline::isShown);
            // Going offline clears the components, not just covering them.
            assertTrue(page.getEntries().isEmpty());
        } finally {
            ServerStandIn.restart();
        }
        // Clicked after the finally block has restarted the server, so the retry's reload succeeds
        // and rebuilds all eight components.
        offline.findViewById(R.id.retry_button).performClick();
        waitFor(() -> !offline.isShown() && page.getEntries().size() == 8);
        assertTrue(AppLaunch.waitForStartPage(activity, 120_000).contains("Latest issues"));
    }

    @Test
    @Config(shadows = PlayReview.class)
    public void withFrequentPublicationsAndFourIssuesReadTheNextStartAsksForARatingOnlyOnce() throws Exception {
        ContentServer server = ServerStandIn.start();
        // Changes the server's rating setting for this test only. The former value is restored in
        // finally so other tests see the usual setting.
        String former = server.setAppRating("FREQUENT_PUBLICATIONS");
        List<String> log = new ArrayList<>();
        // Collecting every logged message lets the test wait for the line written when the rating
        // flow finishes before counting launches.
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        };
        Timber.plant(tree);
        try {
            readFourIssuesAndStartAgain();
            waitFor(() -> log.contains("In-app review flow finished"));
            // Exactly one launch after the four reads. A further start must not launch again, so
            // the count stays at 1.
            assertEquals(1, PlayReview.launched);

            AppLaunch.launchToStartPage();
            assertEquals(1, PlayReview.launched);
        } finally {
            server.setAppRating(former);
            Timber.uproot(tree);
        }
    }

    @Test
    @Config(shadows = PlayReview.class)
    public void withRatingsNeverNoStartAsksForARating() throws Exception {
        // With the server's rating setting left unchanged, the same reads and restart must lead to
        // no launch.
        readFourIssuesAndStartAgain();
        assertEquals(0, PlayReview.launched);
    }

    /** The user reads four Morning Courier issues in the reader, then starts the app again. */
    private static void readFourIssuesAndStartAgain() throws Exception {
        // launched is static, so it is zeroed here before this run's launches are counted.
        PlayReview.launched = 0;
        StartPageActivity start = AppLaunch.launchToStartPage();
        // Four different issues of title 1. Before the next open, AppLaunch.waitFor polls
        // getNextStartedActivity, which removes each started intent it returns, so each open waits
        // for its own reader activity.
        for (String issue : Arrays.asList("mc-2", "mc-3", "mc-7", "mc-14")) {
            StartPageActivity.openPublicationFor(start, new IssueIdentifier(1, issue));
            AppLaunch.waitFor(() -> shadowOf(start).getNextStartedActivity());
        }
        // This second start is where the rating decision is made and counted.
        AppLaunch.launchToStartPage();
    }

    /** Play's in-app review is the library's own fake here: no Play Store, the flow completes at once. */
    @Implements(ReviewManagerFactory.class)
    public static class PlayReview {
        /**
         * Counts launches across every manager this shadow creates; tests reset it themselves.
         */
        static int launched;

        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                    launched++;
                    // Delegating to the fake keeps its finished task, so the app's completion
                    // handling, and the log line the test waits on, still run.
                    return super.launchReviewFlow(activity, reviewInfo);
                }
            };
        }
    }

    /**
     * Sends a down, two moves and an up, 50 ms apart, from the top centre, dragging 400 dp
     * downward.
     */
    private static void pullToRefresh(View page) {
        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        float y = 10;
        // Converts dp to pixels: at a density of 2 this is 800 px, so the first move reaches y =
        // 410 and the second y = 810.
        float down = 400 * page.getResources().getDisplayMetrics().density;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + down / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + down, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y + down, 0));
    }

    /**
     * Returns the first fragment of the given type among the activity's fragment-manager
     * fragments, or null. Child fragments are not searched. The waits rely on the null to tell
     * that a fragment has gone.
     */
    private static Fragment find(Activity activity, Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Each round advances the main looper's clock by 100 ms and sleeps 50 ms of real time so
     * background threads progress. The round fails with "timed out" once 60 seconds of wall time
     * have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
