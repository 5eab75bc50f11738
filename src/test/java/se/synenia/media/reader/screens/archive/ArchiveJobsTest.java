/*
 * Opens the archive tab through the full launch from the launcher, then works its search field,
 * title filter, date chips and delete buttons as a user would, and checks how the list of issues
 * responds. Every wait goes through waitUntil, which advances the main looper in 100 ms steps and
 * fails after 30 s of real time, reporting the texts on screen. Issues are counted in the list's
 * adapter by view type, so rows off screen count too. One test turns off the server's searchable
 * flag for every title and restores the flags in a finally block, so later tests see the server as
 * before.
 */
package se.synenia.media.reader.screens.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.app.AppLaunch;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import stubs.server.ContentServer;

/** The archive tab, opened from the launcher as a user does, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server before the first test, since openArchive's launch fetches from it.
        ServerStandIn.start();
    }

    @Test
    public void withoutAQueryTheListShowsTheIssuesOfTheArchiveTitles() throws Exception {
        RecyclerView list = openArchive().requireView().findViewById(R.id.archive_items_list);

        // Morning Courier (6 issues) and Coastal Weekly (3); Sports Extra is not visible in the archive.
        waitUntil(() -> issueRows(list) == 9, list);
        // Issue rows show their title name.
        assertTrue(AppLaunch.visibleTexts(list).contains("Morning Courier"));
    }

    @Test
    public void aQueryShowsTheServersHitsWithTheirCount() throws Exception {
        ArchiveFragment archive = openArchive();
        View view = archive.requireView();
        RecyclerView list = view.findViewById(R.id.archive_items_list);
        // Types only once the search field is on screen.
        waitUntil(() -> view.findViewById(R.id.archive_search_holder).isShown(), list);

        ((EditText) view.findViewById(R.id.archive_search_input)).setText("bridge");

        // The hits header is built from the same plurals resource with a quantity of 2 and an
        // argument of 2, so it matches the text shown for two hits.
        String header = archive.getResources().getQuantityString(R.plurals.x_hits_plural, 2, 2);
        waitUntil(() -> AppLaunch.visibleTexts(list).containsAll(
                List.of(header, "Bridge vote delayed again", "Bridge proposal presented")), list);
        // While a query is active, the hit rows take the place of the issue rows.
        assertEquals(0, issueRows(list));
    }

    @Test
    public void unselectingATitleNarrowsTheList() throws Exception {
        ArchiveFragment archive = openArchive();
        View view = archive.requireView();
        RecyclerView list = view.findViewById(R.id.archive_items_list);
        waitUntil(() -> issueRows(list) == 9 && view.findViewById(R.id.archive_filter_titles).isShown(), list);

        view.findViewById(R.id.archive_filter_titles).performClick();
        // The one-element array lets the lambda hand out the fragment it finds, since a lambda can
        // only capture effectively final locals.
        ArchiveTitleFilterFragment[] dialog = new ArchiveTitleFilterFragment[1];
        waitUntil(() -> (dialog[0] = (ArchiveTitleFilterFragment) archive.getChildFragmentManager()
                .findFragmentByTag(ArchiveTitleFilterFragment.TAG)) != null
                && ((LinearLayout) dialog[0].requireView().findViewById(R.id.title_filter_list)).getChildCount() == 2, list);
        LinearLayout titles = dialog[0].requireView().findViewById(R.id.title_filter_list);
        // Titles are matched by their label rather than their position, and the click unchecks
        // Morning Courier.
        for (int i = 0; i < titles.getChildCount(); i++) {
            CheckBox title = (CheckBox) titles.getChildAt(i);
            if (title.getText().toString().equals("Morning Courier")) {
                title.performClick();
            }
        }
        dialog[0].requireView().findViewById(R.id.title_filter_done).performClick();

        // Only Coastal Weekly's 3 issues are left.
        waitUntil(() -> issueRows(list) == 3, list);
        assertFalse(AppLaunch.visibleTexts(list).contains("Morning Courier"));
    }

    @Test
    public void aDateRangeNarrowsTheList() throws Exception {
        ArchiveFragment archive = openArchive();
        RecyclerView list = archive.requireView().findViewById(R.id.archive_items_list);
        waitUntil(() -> issueRows(list) == 9, list);

        // The server's issues are 0 to 15 days old; 10 to 5 days ago holds Morning Courier's of day 7 and Coastal
        // Weekly's of day 8.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Dates are taken in UTC and set through the chip's own picker, as a user would set them.
        pickDate(archive, R.id.archive_filter_from_date, today.minusDays(10), list);
        pickDate(archive, R.id.archive_filter_to_date, today.minusDays(5), list);

        waitUntil(() -> issueRows(list) == 2, list);
    }

    @Test
    public void clearingTheFiltersAndTheQueryRestoresTheFullList() throws Exception {
        ArchiveFragment archive = openArchive();
        View view = archive.requireView();
        RecyclerView list = view.findViewById(R.id.archive_items_list);
        waitUntil(() -> issueRows(list) == 9 && view.findViewById(R.id.archive_search_holder).isShown(), list);
        // A to-date alone, five days back, keeps the 4 issues that are at least five days old.
        pickDate(archive, R.id.archive_filter_to_date, LocalDate.now(ZoneOffset.UTC).minusDays(5), list);
        waitUntil(() -> issueRows(list) == 4, list);
        ((EditText) view.findViewById(R.id.archive_search_input)).setText("bridge");
        // With both the date filter and the query active, no issue rows are shown.
        waitUntil(() -> issueRows(list) == 0, list);

        view.findViewById(R.id.archive_filter_clear).performClick();
        view.findViewById(R.id.archive_search_clear_button).performClick();

        waitUntil(() -> issueRows(list) == 9, list);
        // The filter clear button hides once no filter is set.
        assertFalse(view.findViewById(R.id.archive_filter_clear).isShown());
    }

    @Test
    public void withoutASearchableTitleASignedOutQueryShowsTheLoginMessage() throws Exception {
        // The returned server handle lets the test change each title's searchable flag.
        ContentServer server = ServerStandIn.start();
        // Sized 4 so that the index equals the title id (1 to 3); slot 0 stays unused.
        // setTitleSearchable returns the flag it replaced.
        boolean[] former = new boolean[4];
        try {
            // The launch fetches the configuration (login shown) and the titles, none searchable now.
            for (int id = 1; id <= 3; id++) {
                former[id] = server.setTitleSearchable(id, false);
            }
            ArchiveFragment archive = openArchive();
            View view = archive.requireView();
            RecyclerView list = view.findViewById(R.id.archive_items_list);
            // Also waits until the cached titles show none as searchable, so the query runs
            // against the changed titles.
            waitUntil(() -> issueRows(list) == 9 && view.findViewById(R.id.archive_search_holder).isShown()
                    && TitleCache.getTitles().values().stream().noneMatch(title -> title.isUserSearchable()), list);

            ((EditText) view.findViewById(R.id.archive_search_input)).setText("bridge");

            String login = archive.getString(R.string.archive_login_to_search);
            waitUntil(() -> AppLaunch.visibleTexts(view).contains(login), list);
            // The query leaves the full list of 9 issues in place.
            assertEquals(9, issueRows(list));
        } finally {
            // Puts back each title's former flag, whether the test passes or fails.
            for (int id = 1; id <= 3; id++) {
                server.setTitleSearchable(id, former[id]);
            }
        }
    }

    @Test
    @Config(qualifiers = "h1280dp") // the downloaded issue's row on screen
    public void aRemovedDownloadOffersTheDownloadAgainAtOnce() throws Exception {
        IssueIdentifier free = new IssueIdentifier(1, "mc-2");
        // Downloads mc-2 and waits until its cache entry records a download date, so the archive
        // row shows the delete button.
        PrenlyIssueManager.getInstance().downloadIssue(free);
        AppLaunch.waitFor(() -> IssueInfoCache.get(free) != null && IssueInfoCache.get(free).getDownloadedDate() != null ? true : null);
        RecyclerView list = openArchive().requireView().findViewById(R.id.archive_items_list);
        // The row is found by the issue's date, two days back, formatted the way the archive row
        // shows it.
        String date = DateTimeFormat.mediumDate().print(org.joda.time.LocalDate.now(DateTimeZone.UTC).minusDays(2));
        waitUntil(() -> AppLaunch.rowWithText(list, date) != null
                && AppLaunch.rowWithText(list, date).findViewById(R.id.archive_item_delete_button).isShown(), list);

        AppLaunch.rowWithText(list, date).findViewById(R.id.archive_item_delete_button).performClick();
        // Runs the posted work so the confirmation dialog exists before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The download button has to return without any reload of the list.
        waitUntil(() -> AppLaunch.rowWithText(list, date).findViewById(R.id.archive_item_download_button).isShown(), list);
    }

    /** Opens a date chip's picker, sets the date and confirms it, as a user does. */
    private static void pickDate(ArchiveFragment archive, int chip, LocalDate date, View shown) throws Exception {
        // Clicking the chip opens the picker, which is found under its tag among the archive's
        // child fragments.
        archive.requireView().findViewById(chip).performClick();
        DatePickerBottomDialog[] dialog = new DatePickerBottomDialog[1];
        waitUntil(() -> (dialog[0] = (DatePickerBottomDialog) archive.getChildFragmentManager()
                .findFragmentByTag(DatePickerBottomDialog.TAG)) != null && dialog[0].getView() != null, shown);
        DatePicker picker = dialog[0].requireView().findViewById(R.id.date_picker);
        // DatePicker months are zero-based, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog[0].requireView().findViewById(R.id.date_picker_ok).performClick();
    }

    private static ArchiveFragment openArchive() throws Exception {
        FragmentActivity activity = (FragmentActivity) AppLaunch.launchFromLauncher();
        // Waits up to 120 s for the start page, which is longer than the 30 s other waits get.
        AppLaunch.waitForStartPage(activity, 120_000);
        ((BottomNavigationView) activity.findViewById(R.id.tab_bar)).setSelectedItemId((int) StartPageAdapter.ID_ARCHIVE);
        ArchiveFragment[] archive = new ArchiveFragment[1];
        waitUntil(() -> {
            // Takes the archive fragment only once it is resumed, so its view is ready for the
            // test to work with.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ArchiveFragment && fragment.isResumed()) {
                    archive[0] = (ArchiveFragment) fragment;
                }
            }
            return archive[0] != null;
        }, activity.getWindow().getDecorView());
        return archive[0];
    }

    /**
     * Counts adapter items of the issue view type, including any not laid out.
     */
    private static int issueRows(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == PublicationPreviewAdapter.VIEW_TYPE_ISSUE) {
                rows++;
            }
        }
        return rows;
    }

    private static void waitUntil(BooleanSupplier condition, View shown) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // The looper is advanced before each check so the UI can catch up; the real-time sleep
            // gives other threads time to finish, and the 30 s deadline is measured in wall-clock
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Not reached within 30 s; the screen shows " + AppLaunch.visibleTexts(shown));
    }
}
