package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import unnamed.ee1;
import unnamed.oc1;
import unnamed.xd1;

public class CacheAdsTransformer  implements ee1<DataResult<TitleInterstitialAd>, DataResult<TitleInterstitialAd>> {
    private final AdsStorage adsStorage;

    public CacheAdsTransformer(AdsStorage adsStorage) {
        this.adsStorage = adsStorage;
    }

    @Override
    public xd1<DataResult<TitleInterstitialAd>> apply(oc1<DataResult<TitleInterstitialAd>> upstream) {
        // Every upstream result is passed on unchanged; saving is a side step.
        return upstream.C(this::cacheAds);
    }

    private xd1<DataResult<TitleInterstitialAd>> cacheAds(DataResult<TitleInterstitialAd> titleInterstitialAdDataResult) {
        TitleInterstitialAd data = titleInterstitialAdDataResult.getData();
        // Only results with data are saved. A result with null data is forwarded without touching
        // storage.
        if (data != null) {
            return adsStorage.saveInterstitialAds(data).b(oc1.u(titleInterstitialAdDataResult));
        }
        return oc1.u(titleInterstitialAdDataResult);
    }
}
