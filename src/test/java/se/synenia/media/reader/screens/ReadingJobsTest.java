/*
 * Drives the app's screens under Robolectric against the server started once for the class, and
 * checks what a user would see after each tap. Each test reaches a start page or a
 * TitlePageActivity, clicks views, and then checks three things: the Intent of the next activity
 * started, the dialogs found by their fragment tags, and the texts and rows the lists show. The
 * helpers build on each other. signedIn logs in synchronously, titlePageController opens a title
 * page from a launched start page, loginDialogForIssue walks from an issue row through the
 * purchase dialog to the login dialog, and signInWith fills and submits that dialog. Asynchronous
 * results are polled through AppLaunch.waitFor rather than awaited.
 */
package se.synenia.media.reader.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.synenia.media.reader.app.AppLaunch.launchToStartPage;
import static se.synenia.media.reader.app.AppLaunch.rowWithText;
import static se.synenia.media.reader.app.AppLaunch.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.app.AppLaunch;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.titlepage.TitlePageActivity;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.RepositoryFactory;

/** Issues 9, 12 and 25 from the launcher against the server stand-in: the titles, a title's issues, reading, buying. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    /**
     * Runs once before the first test, so every launch in the class can reach the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void aTitleTappedInTheOverviewOpensItsTitlePageWithItsIssues() throws Exception {
        // launchToStartPage is called first, so the app is launched before any tab is switched.
        StartPageActivity start = launchToStartPage();
        ((BottomNavigationView) start.findViewById(R.id.tab_bar)).setSelectedItemId((int) StartPageAdapter.ID_TITLES_OVERVIEW);
        // waitFor keeps calling the lambda until it yields a non-null value and then returns that
        // value, so a null from rowWithText means the titles list is not filled yet.
        View row = waitFor(() -> rowWithText(start.findViewById(R.id.titles_list), "Coastal Weekly"));
        assertTrue(AppLaunch.visibleTexts(start.findViewById(R.id.titles_list)).contains("Morning Courier"));

        row.performClick();
        // getNextStartedActivity gives null until an activity has been started, which is why it
        // can be polled like this.
        Intent opened = waitFor(() -> shadowOf(start).getNextStartedActivity());
        assertEquals(TitlePageActivity.class.getName(), opened.getComponent().getClassName());
        // A missing extra would read as the default 0, so this checks that the tapped row carried
        // title id 2.
        assertEquals(2, opened.getIntExtra(TitlePageActivity.ARG_TITLE_PAGE, 0));

        // The server holds three issues of Coastal Weekly (cw-1, cw-8, cw-15).
        TitlePageActivity titlePage = Robolectric.buildActivity(TitlePageActivity.class, opened).setup().get();
        // The page is built from the captured Intent, as the system would build it after the tap.
        RecyclerView issues = titlePage.findViewById(R.id.title_list);
        // The header row's text gives the issue count that the title page displays.
        waitFor(() -> rowWithText(issues, "3 issues"));
        // The issues are counted in the adapter by view type rather than among laid-out children,
        // so rows below the screen's edge count too.
        waitFor(() -> issueItems(issues) == 3 ? issues : null);
    }

    @Test
    public void aFreeIssueOpenedFromTheStartPageShowsItsPagesInTheReader() throws Exception {
        StartPageActivity start = launchToStartPage();
        // Per the other tests' notes, mc-2 of title 1 is a free issue that needs no sign-in.
        IssueIdentifier free = new IssueIdentifier(1, "mc-2");

        StartPageActivity.openPublicationFor(start, free);

        Intent opened = waitFor(() -> shadowOf(start).getNextStartedActivity());
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        // The identifier travels as a Serializable extra, and assertEquals compares it by value
        // with the one passed in.
        assertEquals(free, opened.getSerializableExtra("issue_identifier"));
        ReplicaActivity reader = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        ViewPager2 pager = reader.findViewById(R.id.replica_pager);
        assertFalse(reader.isFinishing());
        // The pager shows one page per replica spread of the issue, so its item count must match
        // the spread list of the loaded issue.
        assertEquals(ReadingModeActivity.IssueContainer.findIssue(free).getReplicaSpreads().size(),
                pager.getAdapter().getItemCount());
        // The reader opens on the first spread.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aSubscriptionIssueOffersThePurchaseAndStaysLockedWhileBillingIsUnpaid() throws Exception {
        TitlePageActivity titlePage = titlePage(1);
        RecyclerView issues = titlePage.findViewById(R.id.title_list);

        // The newest issue, mc-0, is for subscribers only; the user is signed out.
        waitFor(() -> issueRows(issues).isEmpty() ? null : issueRows(issues)).get(0).performClick();
        // The tapped issue is remembered by the title page before any dialog appears.
        assertEquals(new IssueIdentifier(1, "mc-0"), titlePage.getIssueIdentifierToOpen());
        DialogFragment purchase = waitFor(() ->
                (DialogFragment) titlePage.getSupportFragmentManager().findFragmentByTag("PurchaseModalDialog"));
        ViewGroup subscriptions = purchase.requireView().findViewById(R.id.purchase_subscription_holder);
        // The subscription offers are added to the holder after the dialog is shown, so the test
        // waits for the first child.
        View subscribe = waitFor(() -> subscriptions.getChildCount() > 0 ? subscriptions.getChildAt(0) : null);

        subscribe.performClick();
        // Lets the billing flow run its course; see idle.
        idle(2000);

        // Once billing ends unpaid, no purchase is pending, no reader was started, and the page
        // shows the locked text.
        assertFalse(titlePage.getBillingManager().isPurchaseInProgress());
        assertNull(shadowOf(titlePage).getNextStartedActivity());
        assertTrue(AppLaunch.visibleTexts(titlePage.findViewById(R.id.external_resource_holder))
                .contains(titlePage.getString(R.string.issue_is_locked)));
    }

    @Test
    public void theHeartOfATitleInTheOverviewMakesItAFavouriteTheServerHolds() throws Exception {
        // Signs in first, so the heart tap is tied to an account.
        UserManager userManager = signedIn();
        StartPageActivity start = launchToStartPage();
        ((BottomNavigationView) start.findViewById(R.id.tab_bar)).setSelectedItemId((int) StartPageAdapter.ID_TITLES_OVERVIEW);
        View row = waitFor(() -> rowWithText(start.findViewById(R.id.titles_list), "Morning Courier"));
        TitleManagerImpl titleManager = TitleManagerImpl.getInstance();

        row.findViewById(R.id.title_icon).performClick();
        // The favourite shows up in the title manager only after the asynchronous update, so the
        // test polls for title 1.
        waitFor(() -> titleManager.favoriteTitlesIds().contains(1) ? true : null);

        // The local favourites are cleared and then the user info is fetched again, so the check
        // that follows reads what the fetch brings back rather than the state set by the tap.
        titleManager.clearData();
        assertTrue(RepositoryFactory.INSTANCE.obtainRepo().requestUserInfo().indicatesSuccess());
        assertTrue(titleManager.favoriteTitlesIds().contains(1));
        // Logs out at the end, so the next tests start signed out.
        userManager.logoutRemotely(true);
    }

    @Test
    public void theHeartInTheTitlePageHeaderMakesTheTitleAFavourite() throws Exception {
        UserManager userManager = signedIn();
        TitlePageActivity titlePage = titlePage(3);
        RecyclerView list = titlePage.findViewById(R.id.title_list);

        // The signed-in reader's favourite is Coastal Weekly, not Sports Extra.
        waitFor(() -> rowWithText(list, "Sports Extra")).findViewById(R.id.big_title_icon).performClick();

        // Polls first for title 3 in the favourites, then for the header to rebind with the
        // remove_favorite description, which shows that the heart switched state on screen.
        waitFor(() -> TitleManagerImpl.getInstance().favoriteTitlesIds().contains(3) ? true : null);
        String remove = titlePage.getString(R.string.remove_favorite);
        waitFor(() -> {
            View header = rowWithText(list, "Sports Extra");
            return header != null && remove.contentEquals(header.findViewById(R.id.big_title_icon).getContentDescription()) ? true : null;
        });
        userManager.logoutRemotely(true);
    }

    @Test
    public void theSignedInReadersOwnTitleShowsMyContentInItsHeaderWhoseTapOpensTheMyContentTab() throws Exception {
        UserManager userManager = signedIn();
        // The user info is fetched and must succeed before the title page is built.
        assertTrue(RepositoryFactory.INSTANCE.obtainRepo().requestUserInfo().indicatesSuccess());
        TitlePageActivity titlePage = titlePage(2);
        RecyclerView list = titlePage.findViewById(R.id.title_list);

        // The signed-in reader's own (favourite) title is Coastal Weekly.
        String myContent = titlePage.getString(R.string.my_content_title);
        // The my-content row appears in the header only for this reader's own title, Coastal
        // Weekly (id 2).
        waitFor(() -> rowWithText(list, myContent)).findViewById(R.id.big_title_open_my_content).performClick();

        Intent opened = waitFor(() -> shadowOf(titlePage).getNextStartedActivity());
        assertEquals(StartPageActivity.class.getName(), opened.getComponent().getClassName());
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, opened).setup().get();
        // The started StartPageActivity must open on the My content tab; the long tab id is cast
        // to int as setSelectedItemId needs.
        assertEquals((int) StartPageAdapter.ID_MY_CONTENT, ((BottomNavigationView) start.findViewById(R.id.tab_bar)).getSelectedItemId());
        userManager.logoutRemotely(true);
    }

    @Test
    @Config(qualifiers = "h640dp") // the second issue row below the title's header
    public void signingInFromTheLoginDialogOfARefusedIssueOpensIt() throws Exception {
        TitlePageActivity titlePage = titlePage(1);
        // Row 1 is mc-1, which the server refuses to a signed-out user, so its purchase dialog
        // leads to the login dialog.
        DialogFragment login = loginDialogForIssue(titlePage, 1);
        assertEquals(new IssueIdentifier(1, "mc-1"), titlePage.getIssueIdentifierToOpen());

        // After the sign-in succeeds, the page opens the issue it remembered, with no second tap.
        signInWith(login, "correct horse");

        Intent opened = waitFor(() -> shadowOf(titlePage).getNextStartedActivity());
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new IssueIdentifier(1, "mc-1"), opened.getSerializableExtra("issue_identifier"));
        // A new UserManager is used for logout, as in the other tests that signed in through the
        // dialog.
        new UserManager().logoutRemotely(true);
    }

    @Test
    @Config(qualifiers = "h640dp") // the second issue row below the title's header
    public void theLoginDialogOfARefusedIssueStillOpensItAfterTheScreenTurns() throws Exception {
        ActivityController<TitlePageActivity> controller = titlePageController(1);
        loginDialogForIssue(controller.get(), 1);

        // recreate destroys and rebuilds the activity as a screen turn does, and the login dialog
        // is found again under the same tag in the new instance.
        TitlePageActivity turned = controller.recreate().get();
        signInWith(waitFor(() -> (DialogFragment) turned.getSupportFragmentManager()
                .findFragmentByTag(LoginModalDialog.getStaticDialogTag())), "correct horse");

        // The reader has to start from the recreated page, so the issue to open outlived the old
        // instance.
        Intent opened = waitFor(() -> shadowOf(turned).getNextStartedActivity());
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new IssueIdentifier(1, "mc-1"), opened.getSerializableExtra("issue_identifier"));
        new UserManager().logoutRemotely(true);
    }

    @Test
    @Config(qualifiers = "h1280dp") // the second row of issues below the title's header
    public void freeIssuesOpenedOneAfterAnotherFromTheTitlePageEachStartTheReader() throws Exception {
        TitlePageActivity titlePage = titlePage(1);
        RecyclerView issues = titlePage.findViewById(R.id.title_list);

        // Newest first: rows 2 and 3 are the free mc-2 and mc-3, each opened three times.
        for (int open = 0; open < 6; open++) {
            // open % 2 alternates between rows 2 and 3; for example, open = 4 gives row 2 and open
            // = 5 gives row 3. Because mc-0 sits in row 0, a row's index equals its issue's
            // number.
            int row = 2 + open % 2;
            waitFor(() -> issueRows(issues).size() > row ? issueRows(issues) : null).get(row).performClick();
            // Each tap must start exactly one reader. Taking the Intent from the queue each time
            // keeps an earlier tap's Intent from satisfying a later check.
            Intent opened = waitFor(() -> shadowOf(titlePage).getNextStartedActivity());
            assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(new IssueIdentifier(1, "mc-" + row), opened.getSerializableExtra("issue_identifier"));
        }
    }

    @Test
    public void aWrongPasswordInTheLoginDialogShowsItsMessage() throws Exception {
        TitlePageActivity titlePage = titlePage(1);
        // Row 0 is mc-0, which is for subscribers only, so its purchase dialog also offers the
        // login.
        DialogFragment login = loginDialogForIssue(titlePage, 0);

        signInWith(login, "wrong");

        TextView error = login.requireView().findViewById(R.id.login_error_label);
        // Waits for the error label to become visible, then compares its text with the app's
        // message for failed credentials.
        assertEquals(titlePage.getString(R.string.login_failed_customer_number_or_email),
                waitFor(() -> error.getVisibility() == View.VISIBLE ? error.getText().toString() : null));
        // The failed attempt leaves no session behind.
        assertFalse(new UserManager().isLoggedIn());
    }

    @Test
    public void theSubscriptionDialogShowsThePublishersTextAndLinkAndTheAppsTextWhereTheServerHasNone() throws Exception {
        UserManager userManager = signedIn();
        TitlePageActivity titlePage = titlePage(2);
        RecyclerView issues = titlePage.findViewById(R.id.title_list);

        // The newest Coastal Weekly issue, cw-1, is for subscribers; the reader subscribes to the other titles.
        waitFor(() -> issueRows(issues).isEmpty() ? null : issueRows(issues)).get(0).performClick();
        DialogFragment notice = waitFor(() ->
                (DialogFragment) titlePage.getSupportFragmentManager().findFragmentByTag("SubscriptionModalDialog"));
        List<String> texts = AppLaunch.visibleTexts(notice.requireView());
        // Passing the list of texts as the message shows everything on screen if the check fails.
        assertTrue(texts.toString(), texts.contains("This issue is for subscribers"));
        // The app's own no-active-subscription text fills in where the server sends none.
        assertTrue(texts.toString(), texts.contains(titlePage.getString(R.string.no_active_subscription)));

        notice.requireView().findViewById(R.id.subscribe_button).performClick();
        // The subscribe button opens the publisher's link, given as the data of the started
        // Intent.
        assertEquals("https://example.com/subscribe", shadowOf(titlePage).getNextStartedActivity().getDataString());
        userManager.logoutRemotely(true);
    }

    /**
     * startLoginFlow reports an HttpError to its callback, and null means success. The future
     * blocks the test thread for at most 20 s, and a timeout surfaces as an exception that fails
     * the test.
     */
    private static UserManager signedIn() throws Exception {
        UserManager userManager = new UserManager();
        CompletableFuture<HttpError> signIn = new CompletableFuture<>();
        userManager.startLoginFlow("reader@example.com", "correct horse", true, signIn::complete);
        assertNull(signIn.get(20, TimeUnit.SECONDS));
        return userManager;
    }

    private static TitlePageActivity titlePage(int titleId) throws Exception {
        return titlePageController(titleId).get();
    }

    /**
     * launchToStartPage runs first, so the app is launched before the title page opens, and the
     * start page serves as the Intent's context; setup carries the activity through create, start
     * and resume.
     */
    private static ActivityController<TitlePageActivity> titlePageController(int titleId) throws Exception {
        Intent intent = new Intent(launchToStartPage(), TitlePageActivity.class).putExtra(TitlePageActivity.ARG_TITLE_PAGE, titleId);
        return Robolectric.buildActivity(TitlePageActivity.class, intent).setup();
    }

    /** Taps the signed-out user's issue at the row, which the server refuses, then the purchase dialog's login. */
    private static DialogFragment loginDialogForIssue(TitlePageActivity titlePage, int row) throws Exception {
        RecyclerView issues = titlePage.findViewById(R.id.title_list);
        // Waits until more than row issue rows are laid out, so get(row) cannot go out of range.
        waitFor(() -> issueRows(issues).size() > row ? issueRows(issues) : null).get(row).performClick();
        DialogFragment purchase = waitFor(() ->
                (DialogFragment) titlePage.getSupportFragmentManager().findFragmentByTag("PurchaseModalDialog"));
        purchase.requireView().findViewById(R.id.login_button).performClick();
        return waitFor(() -> (DialogFragment) titlePage.getSupportFragmentManager()
                .findFragmentByTag(LoginModalDialog.getStaticDialogTag()));
    }

    /**
     * Only submits the form; callers wait for the outcome themselves.
     */
    private static void signInWith(DialogFragment login, String password) {
        View form = login.requireView();
        ((EditText) form.findViewById(R.id.username_input)).setText("reader@example.com");
        ((EditText) form.findViewById(R.id.password_input)).setText(password);
        form.findViewById(R.id.login_button).performClick();
    }

    /**
     * Counts adapter items of the issue view type, whether or not they are laid out.
     */
    private static int issueItems(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            count += list.getAdapter().getItemViewType(i) == PublicationPreviewAdapter.VIEW_TYPE_ISSUE ? 1 : 0;
        }
        return count;
    }

    /**
     * Counts only children currently laid out that hold an issue title, which is why some tests
     * set a taller screen so the wanted row is among them.
     */
    private static List<View> issueRows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.archive_item_title) instanceof TextView) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static void idle(long millis) throws InterruptedException {
        // Each step advances the main looper's clock by 50 ms and also sleeps 50 ms of real time,
        // so work on other threads can post back; idle(2000) makes 40 steps.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
