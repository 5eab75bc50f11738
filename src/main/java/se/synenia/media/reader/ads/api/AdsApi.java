package se.synenia.media.reader.ads.api;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import unnamed.oc1;

public interface AdsApi {
    /**
     * The DataResult may carry null data; callers check for it.
     */
    oc1<DataResult<TitleInterstitialAd>> loadInterstitialAds(int title);
    /**
     * Looks up one ad of a title by its id.
     */
    oc1<InterstitialAd> loadInterstitialAd(int title, String adId);
}
