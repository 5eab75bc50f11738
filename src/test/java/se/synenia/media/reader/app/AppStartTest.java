/*
 * Robolectric tests of app start. One launches through the manifest's launcher entry and waits
 * until the start page shows its five tabs and every cached title name; the other builds the start
 * page directly with an open-tab extra and checks that the tab bar and pager both land on My
 * content.
 */
package se.synenia.media.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.ServerStandIn;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared server before any test, so the app's REST client points at it.
        server = ServerStandIn.start();
    }

    @Test
    public void theLauncherShowsTheStartPageWithItsTabsAndTheServersTitleNames() throws Exception {
        Activity activity = AppLaunch.launchFromLauncher();
        assertTrue(activity instanceof StartPageActivity);

        // Waits up to two minutes for the page to get its data and for its texts to stay
        // unchanged.
        List<String> texts = AppLaunch.waitForStartPage(activity, 120_000);

        // The served configuration enables the titles overview, so it takes the custom tab's place.
        for (int tab : Arrays.asList(R.string.tab_start_page, R.string.tab_titles_overview, R.string.tab_archive,
                R.string.tab_my_content, R.string.tab_settings)) {
            assertTrue(texts.toString(), texts.contains(activity.getString(tab)));
        }
        Collection<Title> titles = TitleCache.getTitles().values();
        // Without this check an empty cache would let the loop below pass without testing
        // anything.
        assertFalse(titles.isEmpty());
        for (Title title : titles) {
            // Uses contains, not equals, because a title's name may sit inside a longer shown
            // text.
            assertTrue(title.getName() + " in " + texts, texts.stream().anyMatch(text -> text.contains(title.getName())));
        }
    }

    @Test
    public void theOpenTabExtraOpensThatTab() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, StartPageActivity.class).putExtra("arg_open_tab", "MY_CONTENT");

        // Built directly, not from the launcher; only the tab selection is checked, so nothing
        // waits for the server.
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();

        BottomNavigationView tabBar = activity.findViewById(R.id.tab_bar);
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(StartPageAdapter.ID_MY_CONTENT, tabBar.getSelectedItemId());
        // The pager's page must be the position the adapter gives for the My content id, so tab
        // bar and pager agree.
        assertEquals(((StartPageAdapter) pager.getAdapter()).getPositionFromId(StartPageAdapter.ID_MY_CONTENT),
                pager.getCurrentItem());
    }
}
