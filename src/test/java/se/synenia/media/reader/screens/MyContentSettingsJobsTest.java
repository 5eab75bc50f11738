package se.synenia.media.reader.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.app.AppLaunch;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedFragment;
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;

@RunWith(RobolectricTestRunner.class)
public class MyContentSettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void myContentListsADownloadedIssueAndDeletingItAfterConfirmationEmptiesIt() throws Exception {
        // Downloads left by earlier test classes of this sandbox live on in the app's static caches.
        for (IssueInfo left : PrenlyIssueManager.getInstance().downloadedIssuesStream().blockingFirst()) {
            // Emptying the downloads first makes the later count of exactly one depend only on
            // this test's download.
            PrenlyIssueManager.getInstance().deleteDownloadedIssue(left.getIdentifier());
        }
        // Only onDownloaded sets this flag. A refused or failed download leaves it false, and
        // waitUntil then times out after 20 s.
        boolean[] downloaded = new boolean[1];
        PrenlyIssueManager.getInstance().downloadIssue(new IssueIdentifier(1, "mc-2"), new DownloadDone(downloaded));
        waitUntil(() -> downloaded[0], "the issue to download");
        Activity activity = openTab(StartPageAdapter.ID_MY_CONTENT);
        // The quantity string for one, formatted with 1, is the text expected once the list shows
        // the download.
        String one = activity.getResources().getQuantityString(R.plurals.x_downloaded_publications_plural, 1, 1);
        waitUntil(() -> AppLaunch.visibleTexts(activity.getWindow().getDecorView()).contains(one), one);
        assertEquals(View.GONE, activity.findViewById(R.id.no_downloads_view).getVisibility());

        // Delete asks for confirmation first; idle() lets the dialog appear before its positive
        // button is clicked.
        activity.findViewById(R.id.archive_item_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // isShown() also needs every ancestor to be visible, so this waits until the empty state
        // is actually on screen, not just no longer GONE.
        waitUntil(() -> activity.findViewById(R.id.no_downloads_view).isShown(), "the empty state");
        assertTrue(AppLaunch.visibleTexts(activity.getWindow().getDecorView()).contains(
                activity.getResources().getQuantityString(R.plurals.x_downloaded_publications_plural, 0, 0)));
    }

    @Test
    public void theDownloadsListOfMyContentComesBackWhenItsViewIsMadeAgain() throws Exception {
        FragmentActivity activity = (FragmentActivity) openTab(StartPageAdapter.ID_MY_CONTENT);
        // find also searches child fragment managers, so the downloads fragment is found wherever
        // it sits under the activity.
        DownloadedFragment downloads = find(activity.getSupportFragmentManager(), DownloadedFragment.class);
        FragmentManager manager = downloads.getParentFragmentManager();

        // Detaching and then attaching destroys the fragment's view and builds a new one while
        // keeping the fragment. The list in the new view must therefore get an adapter again.
        manager.beginTransaction().detach(downloads).commitNow();
        manager.beginTransaction().attach(downloads).commitNow();

        RecyclerView list = downloads.requireView().findViewById(R.id.my_content_list);
        assertNotNull(list.getAdapter());
        assertTrue(list.getAdapter().hasStableIds());
    }

    @Test
    public void settingsShowsItsRowsAndTheLicencesRowOpensTheLicenceText() throws Exception {
        Activity activity = openTab(StartPageAdapter.ID_SETTINGS);
        // Texts are collected from the root view, so rows outside the top bar are included. The
        // whole list is used as the failure message.
        List<String> texts = AppLaunch.visibleTexts(activity.findViewById(R.id.settings_top_bar).getRootView());
        for (int row : new int[]{R.string.action_login, R.string.settings_automatic_downloads,
                R.string.settings_automatic_delete, R.string.settings_delete_downloads, R.string.settings_licences,
                R.string.settings_policy, R.string.settings_copy_error}) {
            assertTrue(texts.toString(), texts.contains(activity.getString(row)));
        }

        ((View) activity.findViewById(R.id.licences_button)).performClick();
        // Robolectric records the started intent instead of launching the activity, so
        // LicensesActivity is built from it by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicensesActivity.class.getName(), started.getComponent().getClassName());
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class, started).setup().get();
        WebView webView = licenses.findViewById(R.id.licenses_webview);
        assertTrue(AppLaunch.shownPage(webView).contains("Open source licences"));
    }

    @Test
    public void loggingInFromSettingsShowsTheUsersNameAndLoggingOutClearsIt() throws Exception {
        FragmentActivity activity = (FragmentActivity) openTab(StartPageAdapter.ID_SETTINGS);
        View settingsLogin = activity.findViewById(R.id.login_button);
        settingsLogin.performClick();
        // Runs the dialog's fragment transaction so that findFragmentByTag can see
        // LoginModalDialog.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginModalDialog.getStaticDialogTag());
        View form = dialog.requireView();
        ((EditText) form.findViewById(R.id.username_input)).setText("reader@example.com");
        ((EditText) form.findViewById(R.id.password_input)).setText("correct horse");
        form.findViewById(R.id.login_button).performClick();

        TextView userName = settingsLogin.findViewById(R.id.user_name_text);
        waitUntil(() -> "Robin".contentEquals(userName.getText()), "the user's name in Settings");
        TextView loginText = settingsLogin.findViewById(R.id.login_text);
        assertEquals(activity.getString(R.string.action_logout), loginText.getText().toString());

        // While the user is logged in, the same row logs out after confirmation. Both the name and
        // the label must go back to the logged-out state.
        settingsLogin.performClick();
        confirmLatestDialog();
        waitUntil(() -> userName.getText().length() == 0
                && activity.getString(R.string.action_login).contentEquals(loginText.getText()), "the logged-out row");
    }

    @Test
    public void deleteDownloadsInSettingsRemovesTheDownloadedIssues() throws Exception {
        boolean[] downloaded = new boolean[1];
        PrenlyIssueManager.getInstance().downloadIssue(new IssueIdentifier(1, "mc-2"), new DownloadDone(downloaded));
        waitUntil(() -> downloaded[0], "the issue to download");
        // Checking that the list is not empty keeps the later wait for an empty list from passing
        // vacuously.
        assertFalse(PrenlyIssueManager.getInstance().downloadedIssuesStream().blockingFirst().isEmpty());

        Activity activity = openTab(StartPageAdapter.ID_SETTINGS);
        activity.findViewById(R.id.delete_downloads_button).performClick();
        confirmLatestDialog();
        waitUntil(() -> PrenlyIssueManager.getInstance().downloadedIssuesStream().blockingFirst().isEmpty(),
                "no downloaded issues");
    }

    @Test
    public void copyErrorCodePutsTheServersSupportCodeOnTheClipboard() throws Exception {
        Activity activity = openTab(StartPageAdapter.ID_SETTINGS);
        activity.findViewById(R.id.copy_error_button).performClick();
        // The copy button asks for confirmation first; confirming leads to the support code
        // request.
        confirmLatestDialog();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        waitUntil(clipboard::hasPrimaryClip, "the support code on the clipboard");
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.matches("[0-9A-F]{8}"));
        assertTrue(ServerStandIn.start().requestLog().stream()
                .anyMatch(line -> line.contains("#supportCode.request") && line.contains(" 200")));
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.title_label);
        assertEquals(code, shown.getText().toString());
    }

    @Test
    public void onAFirstStartWithoutTheServerSettingsRestartsTheAppForWantOfAConfiguration() throws Exception {
        ServerStandIn.stop();
        // The restart ends the process with System.exit(2); the test's JVM must live on.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission check leaves exit as the only call that is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into a SecurityException carrying the status, which
                // assertThrows catches; the expected message is "exit 2".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Activity activity = AppLaunch.launchFromLauncher();
            // The settings tab click plus 500 ms of looper time must reach the exit; without an
            // exit, assertThrows fails.
            SecurityException exit = assertThrows(SecurityException.class, () -> {
                activity.findViewById(R.id.tab_bar).findViewById((int) StartPageAdapter.ID_SETTINGS).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            });
            assertEquals("exit 2", exit.getMessage());
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // Before exiting, the app must have scheduled an alarm whose PendingIntent relaunches
            // StartPageActivity with the crash extra set to true.
            Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
            assertEquals(StartPageActivity.class.getName(), relaunch.getComponent().getClassName());
            assertTrue(relaunch.getBooleanExtra("crash", false));
        } finally {
            System.setSecurityManager(null);
            ServerStandIn.restart();
        }
    }

    /** Taps OK in the app's confirmation dialog (layout dialog_error) shown last. */
    private static void confirmLatestDialog() {
        // Lets the dialog appear before its OK button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
    }

    /** Launches the app, waits for its start page and selects the tab from the tab bar. */
    private static Activity openTab(long tabId) throws Exception {
        Activity activity = AppLaunch.launchFromLauncher();
        AppLaunch.waitForStartPage(activity, 120_000);
        // Tab ids are longs in the adapter, but the tab bar uses them as int view ids. The 500 ms
        // of looper time after the click let the tab switch settle.
        activity.findViewById(R.id.tab_bar).findViewById((int) tabId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** The fragment of the type among the manager's fragments and theirs, or null. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth first: a fragment is checked, then its child fragments, before its next
            // sibling; the first match is returned.
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls with a 20 s deadline. The condition is checked first, so one that is already true
     * returns at once. Otherwise each round advances the main looper by 100 ms and sleeps 50 ms of
     * real time, so background work can finish.
     */
    private static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Records only onDownloaded; any other outcome leaves the flag false.
     */
    private static final class DownloadDone implements IssueManager.DownloadIssueCallback {
        private final boolean[] done;

        DownloadDone(boolean[] done) {
            this.done = done;
        }

        @Override
        public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
            done[0] = true;
        }

        @Override
        public void onAccessDenied() {
        }

        @Override
        public void onFail(Throwable exception) {
        }

        @Override
        public void onDownloadProgress(int percentage) {
        }

        @Override
        public void onDownloadStarted() {
        }
    }
}
