package se.synenia.media.reader.ads.api;

import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.utils.RepositoryFactory;

import unnamed.md1;
import unnamed.oc1;
import unnamed.xc0;
import unnamed.xd1;
import unnamed.yc1;

public class AdsRouterApi implements AdsApi {

    @Override
    public oc1<InterstitialAd> loadInterstitialAd(int title, String adId) {
        // There is no single-ad request: the whole list for the title is fetched and then
        // searched.
        return loadInterstitialAds(title).C(findInterstitialAd(adId));
    }

    @Override
    public oc1<DataResult<TitleInterstitialAd>> loadInterstitialAds(int title) {
        // The repository is obtained from RepositoryFactory on every call.
        return new md1<>(RepositoryFactory.INSTANCE.obtainRepo().requestInterstitialAds(title));
    }

    // Emits the ad with the given id, or nothing if it is not found
    private static xc0<DataResult<TitleInterstitialAd>, xd1> findInterstitialAd(String adId) {
        return titleInterstitialAdDataResult -> {
            TitleInterstitialAd ads = titleInterstitialAdDataResult.getData();

            if (ads != null) {
                List<InterstitialAd> interstitialAds = ads.getInterstitialAds();
                for (InterstitialAd ad : interstitialAds) {
                    // With duplicate ids the first match in list order is emitted. Each ad's id
                    // must be non-null.
                    if (ad.getId().equals(adId)) {
                        return oc1.u(ad);
                    }
                }
            }
            return yc1.b;
        };
    }
}
