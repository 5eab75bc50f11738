/*
 * Writes each server result's ad data to storage before passing the unchanged result downstream.
 * Results without data pass straight through.
 */
package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class CacheAdsTransformer  implements ObservableTransformer<DataResult<TitleInterstitialAd>, DataResult<TitleInterstitialAd>> {
    private final AdsStorage adsStorage;

    public CacheAdsTransformer(AdsStorage adsStorage) {
        this.adsStorage = adsStorage;
    }

    @Override
    public ObservableSource<DataResult<TitleInterstitialAd>> apply(Observable<DataResult<TitleInterstitialAd>> upstream) {
        // switchMap means a newer result cancels a save still in progress for the previous one.
        return upstream.switchMap(this::cacheAds);
    }

    public static ObservableSource<DataResult<TitleInterstitialAd>> cacheAds(CacheAdsTransformer transformer, DataResult<TitleInterstitialAd> result) {
        return transformer.cacheAds(result);
    }

    private ObservableSource<DataResult<TitleInterstitialAd>> cacheAds(DataResult<TitleInterstitialAd> titleInterstitialAdDataResult) {
        TitleInterstitialAd data = titleInterstitialAdDataResult.getData();
        if (data != null) {
            // andThen subscribes to the just only after the save completes, so the result is
            // emitted after the write. A save error ends the stream with that error instead.
            return adsStorage.saveInterstitialAds(data).andThen(Observable.just(titleInterstitialAdDataResult));
        }
        return Observable.just(titleInterstitialAdDataResult);
    }
}
