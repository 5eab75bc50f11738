package se.synenia.media.reader.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.synenia.media.reader.app.AppLaunch.launchToStartPage;
import static se.synenia.media.reader.app.AppLaunch.rowWithText;
import static se.synenia.media.reader.app.AppLaunch.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

import se.synenia.domain.model.CustomTab;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.app.AppLaunch;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.dialog.InterstitialModalDialog;
import se.synenia.media.reader.dialog.TtsModalDialog;
import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;

/**
 * Issues 12, 21 and 22 from the launcher against the server stand-in: the page overview, an article hit, the custom
 * web tab, reading an article aloud, the interstitial ads of the replica reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void thePageOverviewListsTheIssuesPagesAndATappedPageIsShownInTheReader() throws Exception {
        StartPageActivity start = launchToStartPage();
        StartPageActivity.openPublicationFor(start, new IssueIdentifier(1, "mc-2"));
        ReplicaActivity reader = Robolectric.buildActivity(ReplicaActivity.class,
                waitFor(() -> shadowOf(start).getNextStartedActivity())).setup().get();
        // The issue's spread count, looked up in the reader's issue container, is the size the
        // overview grid is checked against.
        int spreads = ReadingModeActivity.IssueContainer.findIssue(new IssueIdentifier(1, "mc-2")).getReplicaSpreads().size();

        reader.findViewById(R.id.replica_overview_button).performClick();
        // The overview is started for a result. Its request intent is kept so the chosen page can
        // be delivered back to the reader.
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        ReplicaOverviewActivity overview = Robolectric.buildActivity(ReplicaOverviewActivity.class, request.intent).setup().get();
        RecyclerView grid = overview.findViewById(R.id.replica_overview_recyclerview);
        // The issue's spreads, then the header of its insert issue.
        waitFor(() -> grid.getAdapter().getItemCount() == spreads + 1 ? grid : null);

        // Scrolls to the second row so it gets bound; findViewHolderForAdapterPosition returns
        // null for positions that aren't bound.
        grid.scrollToPosition(1);
        ViewGroup second = waitFor(() -> grid.findViewHolderForAdapterPosition(1) == null ? null
                : grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.overview_pages));
        second.getChildAt(0).performClick();
        // Tapping a page finishes the overview with a result intent, which is fed back to the
        // reader as RESULT_OK.
        Intent chosen = waitFor(() -> overview.isFinishing() ? shadowOf(overview).getResultIntent() : null);
        shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, chosen);

        // The reader's pager must land on spread index 1, the row that was tapped.
        assertEquals(1, ((ViewPager2) reader.findViewById(R.id.replica_pager)).getCurrentItem());
    }

    @Test
    public void anArticleHitOfTheArchiveOpensItsHeadlineAndTextInTheArticleReader() throws Exception {
        String texts = shownArticleTexts(openArticleFromArchive(launchToStartPage()));
        assertTrue(texts, texts.contains("Bridge proposal presented"));
        assertTrue(texts, texts.contains(BRIDGE_TEXT));
    }

    @Test
    public void theListenControlSpeaksTheShownArticleAndStopInItsDialogStopsIt() throws Exception {
        StartPageActivity start = launchToStartPage();
        // The app's engine answers that it has started, as the host's does (Robolectric's never answers).
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ArticleReaderActivity reader = openArticleFromArchive(start);

        reader.findViewById(R.id.listen_button).performClick();

        // The app synthesizes to a file. The text is the headline, a newline, then the body.
        String spoken = shadowOf(engine).getLastSynthesizeToFileText();
        assertTrue(spoken, spoken.startsWith("Bridge proposal presented\n") && spoken.contains(BRIDGE_TEXT));
        // The control dialog is shown asynchronously, so it is found by type among the reader's
        // fragments once it exists.
        TtsModalDialog controls = waitFor(() -> (TtsModalDialog) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TtsModalDialog).findFirst().orElse(null));
        controls.requireView().findViewById(R.id.tts_stop_button).performClick();
        assertTrue(shadowOf(engine).isStopped());
    }

    @Test
    public void anArticleOfADownloadedIssueShowsItsTextAlsoWithTheServerStopped() throws Exception {
        StartPageActivity start = launchToStartPage();
        RecyclerView list = searchArchive(start, "lighthouse");
        openHit(start, list, "Lighthouse reopens for visitors");
        IssueIdentifier issue = new IssueIdentifier(1, "mc-2");
        // Opening the hit is expected to download issue mc-2. Waiting until the cache marks it
        // available offline lets the second opening be served from disk.
        waitFor(() -> IssueInfoCache.get(issue).isAvailableOffline() ? issue : null);

        ServerStandIn.stop();
        try {
            // With the server stopped, the same hit is opened again, so the text can only come
            // from the stored issue.
            String texts = shownArticleTexts(openHit(start, list, "Lighthouse reopens for visitors"));
            assertTrue(texts, texts.contains("Volunteers spent two years restoring the lighthouse at the harbour entrance."));
        } finally {
            ServerStandIn.restart();
        }
    }

    @Test
    @Config(shadows = AddressedWebView.class)
    public void aTitleWithAdsShowsAnAdAfterASwipeThatItsCloseButtonClosesATitleWithoutShowsNone() throws Exception {
        StartPageActivity start = launchToStartPage();
        ReplicaActivity withoutAds = openReplica(start, new IssueIdentifier(2, "cw-8"));
        for (int i = 0; i < 3; i++) {
            // Title 2's issue has no ads. Three swipes, alternating between spreads 0 and 1, must
            // show no ad.
            assertNull(swipeAndFindAd(withoutAds));
        }

        ReplicaActivity withAds = openReplica(start, new IssueIdentifier(1, "mc-2"));
        // Swipes are repeated until one shows the ad, since not every swipe has to show one.
        InterstitialModalDialog ad = waitFor(() -> swipeAndFindAd(withAds));
        // Swiped to the second spread from the right, back to the first from the left.
        int shown = ((ViewPager2) withAds.findViewById(R.id.replica_pager)).getCurrentItem();
        assertEquals(shown == 1, ad.requireArguments().getBoolean(InterstitialModalDialog.ARG_FROM_RIGHT));
        WebView page = ad.requireView().findViewById(R.id.web_view_interstitial);
        // The ad's HTML has CSS colours, whose '#' must not end the page.
        assertTrue(waitFor(() -> AppLaunch.shownPage(page)).contains("Spring sale"));

        ad.requireView().findViewById(R.id.close_button).performClick();
        // Waits until closing has removed the dialog fragment.
        waitFor(() -> ad.isAdded() ? null : ad);
    }

    private static final String BRIDGE_TEXT = "The regional office presented its proposal for a bridge over the sound.";

    private static ArticleReaderActivity openArticleFromArchive(StartPageActivity start) throws InterruptedException {
        return openHit(start, searchArchive(start, "proposal"), "Bridge proposal presented");
    }

    /** Opens the archive tab and types the query; the list of hits. */
    private static RecyclerView searchArchive(StartPageActivity start, String query) throws InterruptedException {
        start.findViewById((int) StartPageAdapter.ID_ARCHIVE).performClick();
        // Only a resumed ArchiveFragment counts, so the fragment of the selected tab is used.
        ArchiveFragment archive = waitFor(() -> {
            for (Fragment fragment : start.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ArchiveFragment && fragment.isResumed()) {
                    return (ArchiveFragment) fragment;
                }
            }
            return null;
        });
        RecyclerView list = archive.requireView().findViewById(R.id.archive_items_list);
        // The query is typed only after the search holder is shown.
        waitFor(() -> archive.requireView().findViewById(R.id.archive_search_holder).isShown() ? list : null);
        ((EditText) archive.requireView().findViewById(R.id.archive_search_input)).setText(query);
        return list;
    }

    /** Taps the article hit and starts the article reader it opens. */
    private static ArticleReaderActivity openHit(StartPageActivity start, RecyclerView list, String headline)
            throws InterruptedException {
        // rowWithText gives the list row that shows the headline, once the search has loaded it.
        waitFor(() -> rowWithText(list, headline)).performClick();

        Intent opened = waitFor(() -> shadowOf(start).getNextStartedActivity());
        assertEquals(ArticleReaderActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleReaderActivity.class, opened).setup().get();
    }

    /** The texts of the article page the reader shows. */
    private static String shownArticleTexts(ArticleReaderActivity reader) throws InterruptedException {
        ViewGroup shown = waitFor(() -> {
            // ViewPager2 keeps its pages in a RecyclerView as child 0. A child there means a page
            // has been bound.
            RecyclerView pages = (RecyclerView) ((ViewPager2) reader.findViewById(R.id.article_reader_pager)).getChildAt(0);
            return pages.getChildCount() > 0 ? pages : null;
        });
        return String.valueOf(AppLaunch.visibleTexts(shown));
    }

    private static ReplicaActivity openReplica(StartPageActivity start, IssueIdentifier issue) throws InterruptedException {
        StartPageActivity.openPublicationFor(start, issue);
        return Robolectric.buildActivity(ReplicaActivity.class,
                waitFor(() -> shadowOf(start).getNextStartedActivity())).setup().get();
    }

    /** Drags to the second spread (from the first) or back, as a user swipes; the ad shown then, or null. */
    private static InterstitialModalDialog swipeAndFindAd(ReplicaActivity reader) {
        ViewPager2 pager = reader.findViewById(R.id.replica_pager);
        int shown = pager.getCurrentItem();
        pager.beginFakeDrag();
        // A fake drag by the full pager width moves one page: negative from spread 0 goes forward
        // to 1, positive from 1 goes back to 0, so repeated calls alternate.
        pager.fakeDragBy(shown == 0 ? -pager.getWidth() : pager.getWidth());
        pager.endFakeDrag();
        // One second of looper time lets the page settle, and the assertion then checks that the
        // page changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1 - shown, pager.getCurrentItem());
        return (InterstitialModalDialog) reader.getSupportFragmentManager().findFragmentByTag(InterstitialModalDialog.TAG);
    }

    /** The host's WebView tells the address of the page it has started loading, as a device's does. */
    @Implements(WebView.class)
    public static class AddressedWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
            // Pushing the data: URL into the history gives the shadow a current address for
            // content loaded with loadData.
            pushEntryToHistory("data:" + mimeType + "," + data);
        }
    }

    @Test
    public void theCustomWebTabLoadsItsAddressWithItsHeaders() throws Exception {
        StartPageActivity start = launchToStartPage();
        // A custom tab with an http address and one extra header; the adapter builds its
        // WebFragment directly at the custom tab's position.
        CustomTab tab = new CustomTab(true, null, "Web", null, "http://127.0.0.1/custom", null, Map.of("X-Reader", "1"), false);
        StartPageAdapter adapter = new StartPageAdapter(start, tab, false);
        WebFragment web = (WebFragment) adapter.createFragment(adapter.getPositionFromId(StartPageAdapter.ID_CUSTOM));

        // commitNow runs the fragment's lifecycle at once, so its view, the WebView, exists for
        // the checks below.
        start.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();

        WebView view = (WebView) web.requireView();
        assertEquals("http://127.0.0.1/custom", shadowOf(view).getLastLoadedUrl());
        assertEquals(Map.of("X-Reader", "1"), shadowOf(view).getLastAdditionalHttpHeaders());

        // A tab whose address is no URL gets a blank page.
        CustomTab broken = new CustomTab(true, null, "Web", null, "no address", null, null, false);
        StartPageAdapter brokenAdapter = new StartPageAdapter(start, broken, false);
        WebFragment blank = (WebFragment) brokenAdapter.createFragment(brokenAdapter.getPositionFromId(StartPageAdapter.ID_CUSTOM));
        start.getSupportFragmentManager().beginTransaction().add(android.R.id.content, blank).commitNow();
        assertEquals("about:blank", shadowOf((WebView) blank.requireView()).getLastLoadedUrl());
    }
}
