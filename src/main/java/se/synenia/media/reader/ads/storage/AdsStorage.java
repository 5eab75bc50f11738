package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

import unnamed.ko;
import unnamed.oc1;

/**
 * Local cache of interstitial ads, keyed by title and by ad id.
 */
public interface AdsStorage {

    oc1<TitleInterstitialAd> loadInterstitialAds(int title);

    ko saveInterstitialAds(TitleInterstitialAd titleInterstitialAdDataResult);

    oc1<InterstitialAd> loadInterstitialAd(String adId);

    /**
     * Removes cached entries using the same time window as the loads.
     */
    ko clearOldItems();
}
