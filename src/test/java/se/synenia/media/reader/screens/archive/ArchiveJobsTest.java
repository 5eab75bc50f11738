package se.synenia.media.reader.screens.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.synenia.media.reader.R;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.app.AppLaunch;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;

/** The archive tab, opened from the launcher as a user does, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void withoutAQueryTheListShowsTheIssuesOfTheArchiveTitles() throws Exception {
        RecyclerView list = openArchive().requireView().findViewById(R.id.archive_items_list);

        // Morning Courier (6 issues) and Coastal Weekly (3); Sports Extra is not visible in the archive.
        waitUntil(() -> issueRows(list) == 9, list);
        assertTrue(AppLaunch.visibleTexts(list).contains("Morning Courier"));
    }

    @Test
    public void aQueryShowsTheServersHitsWithTheirCount() throws Exception {
        ArchiveFragment archive = openArchive();
        View view = archive.requireView();
        RecyclerView list = view.findViewById(R.id.archive_items_list);
        waitUntil(() -> view.findViewById(R.id.archive_search_holder).isShown(), list);

        ((EditText) view.findViewById(R.id.archive_search_input)).setText("bridge");

        String header = archive.getResources().getQuantityString(R.plurals.x_hits_plural, 2, 2);
        waitUntil(() -> AppLaunch.visibleTexts(list).containsAll(
                List.of(header, "Bridge vote delayed again", "Bridge proposal presented")), list);
        assertEquals(0, issueRows(list));
    }

    @Test
    public void unselectingATitleNarrowsTheList() throws Exception {
        ArchiveFragment archive = openArchive();
        View view = archive.requireView();
        RecyclerView list = view.findViewById(R.id.archive_items_list);
        waitUntil(() -> issueRows(list) == 9 && view.findViewById(R.id.archive_filter_titles).isShown(), list);

        view.findViewById(R.id.archive_filter_titles).performClick();
        ArchiveTitleFilterFragment[] dialog = new ArchiveTitleFilterFragment[1];
        waitUntil(() -> (dialog[0] = (ArchiveTitleFilterFragment) archive.getChildFragmentManager()
                .findFragmentByTag(ArchiveTitleFilterFragment.TAG)) != null
                && ((LinearLayout) dialog[0].requireView().findViewById(R.id.title_filter_list)).getChildCount() == 2, list);
        LinearLayout titles = dialog[0].requireView().findViewById(R.id.title_filter_list);
        for (int i = 0; i < titles.getChildCount(); i++) {
            CheckBox title = (CheckBox) titles.getChildAt(i);
            if (title.getText().toString().equals("Morning Courier")) {
                title.performClick();
            }
        }
        dialog[0].requireView().findViewById(R.id.title_filter_done).performClick();

        waitUntil(() -> issueRows(list) == 3, list);
        assertFalse(AppLaunch.visibleTexts(list).contains("Morning Courier"));
    }

    private static ArchiveFragment openArchive() throws Exception {
        FragmentActivity activity = (FragmentActivity) AppLaunch.launchFromLauncher();
        AppLaunch.waitForStartPage(activity, 120_000);
        activity.findViewById((int) StartPageAdapter.ID_ARCHIVE).performClick();
        ArchiveFragment[] archive = new ArchiveFragment[1];
        waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ArchiveFragment && fragment.isResumed()) {
                    archive[0] = (ArchiveFragment) fragment;
                }
            }
            return archive[0] != null;
        }, activity.getWindow().getDecorView());
        return archive[0];
    }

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Not reached within 30 s; the screen shows " + AppLaunch.visibleTexts(shown));
    }
}
