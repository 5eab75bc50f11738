/*
 * Loads ads through the repository obtained from RepositoryFactory, turning its single-response
 * request into an Observable. A lookup of one ad fetches the whole set for the title and scans it
 * for a matching id, so it costs the same request as loading all ads.
 */
package se.synenia.media.reader.ads.api;

import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.utils.RepositoryFactory;

import io.reactivex.internal.operators.single.SingleToObservable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public class AdsRouterApi implements AdsApi {

    @Override
    public Observable<InterstitialAd> loadInterstitialAd(int title, String adId) {
        return loadInterstitialAds(title).switchMap(findInterstitialAd(adId));
    }

    @Override
    public Observable<DataResult<TitleInterstitialAd>> loadInterstitialAds(int title) {
        return new SingleToObservable<>(RepositoryFactory.INSTANCE.obtainRepo().requestInterstitialAds(title));
    }

    // Emits the ad with the given id, or nothing if it is not found
    private static Function<DataResult<TitleInterstitialAd>, ObservableSource<InterstitialAd>> findInterstitialAd(String adId) {
        return titleInterstitialAdDataResult -> {
            TitleInterstitialAd ads = titleInterstitialAdDataResult.getData();

            if (ads != null) {
                List<InterstitialAd> interstitialAds = ads.getInterstitialAds();
                // The list is scanned in order and the first equal id wins, so duplicate ids
                // resolve to the earlier ad. A result with null data skips straight to the empty
                // case.
                for (InterstitialAd ad : interstitialAds) {
                    if (ad.getId().equals(adId)) {
                        return Observable.just(ad);
                    }
                }
            }
            return Observable.empty();
        };
    }
}
