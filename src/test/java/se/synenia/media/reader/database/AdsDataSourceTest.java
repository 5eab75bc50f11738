/*
 * Checks how AdsDataSource saves, clears and replaces the interstitial ads of a title under
 * Robolectric. Each test builds its own data source, saves ads with a save time in seconds, and
 * reads them back by title within a time window. The ads helper builds a title's single ad with
 * fixed HTML, and the tests expect two calls with the same arguments to compare equal.
 */
package se.synenia.media.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class AdsDataSourceTest {

    private static TitleInterstitialAd ads(int titleId, String adId) {
        return new TitleInterstitialAd(titleId,
                Collections.singletonList(new InterstitialAd(adId, "<p>portrait</p>", "<p>landscape</p>")));
    }

    @Test
    public void clearingAWindowRemovesTheAdsSavedOutsideItAndKeepsThoseInside() {
        AdsDataSource dataSource = new AdsDataSource();
        // The three saves fall 2 h before, at, and 2 h after now, so the window now-3600..now+3600
        // holds only title 202.
        long now = 1_700_000_000L;
        dataSource.saveAds(ads(201, "old"), now - 7200);
        dataSource.saveAds(ads(202, "current"), now);
        dataSource.saveAds(ads(203, "future"), now + 7200);

        dataSource.clearEntriesRange(now - 3600, now + 3600);

        // Reading over 0..Long.MAX_VALUE covers every save time, so null here means the row is
        // gone, not merely outside the read window.
        assertNull(dataSource.getAds(201, 0, Long.MAX_VALUE));
        assertNull(dataSource.getAds(203, 0, Long.MAX_VALUE));
        TitleInterstitialAd kept = dataSource.getAds(202, now - 3600, now + 3600);
        assertNotNull(kept);
        assertEquals(ads(202, "current"), kept);
    }

    @Test
    public void savingATitlesAdsReplacesItsEarlierAds() {
        AdsDataSource dataSource = new AdsDataSource();
        dataSource.saveAds(ads(204, "first"), 100);

        // Both saves, at 100 and at 200, lie inside the read window 0..300, yet only the second
        // set is expected, and the first ad can no longer be found by its own id.
        dataSource.saveAds(ads(204, "second"), 200);

        assertEquals(ads(204, "second"), dataSource.getAds(204, 0, 300));
        assertNull(dataSource.getInterstitialAd("first"));
    }
}
