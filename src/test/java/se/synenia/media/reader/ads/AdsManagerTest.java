/*
 * Robolectric tests of the ads manager against the shared content server: title 1 must yield
 * exactly one served interstitial ad, and title 2 an empty list.
 */
package se.synenia.media.reader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.app.ReaderApplication;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * The server must be running before the app builds its REST client, so it starts before any
     * test of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void aTitleWithAdsGetsTheServedAds() {
        // blockingFirst waits for the first emission, so the test sees what the server returned.
        TitleInterstitialAd ads = SyneniaReaderApplication.getInstance().adsManager.interstitialAds(1).blockingFirst();

        assertEquals(1, ads.getInterstitialAds().size());
        assertEquals("ad-spring-sale", ads.getInterstitialAds().get(0).getId());
    }

    @Test
    public void aTitleWithoutAdsGetsNone() {
        TitleInterstitialAd ads = SyneniaReaderApplication.getInstance().adsManager.interstitialAds(2).blockingFirst();

        assertTrue(ads.getInterstitialAds().isEmpty());
    }
}
