/*
 * Contract for local ad persistence: load a title's ad set or a single ad by id, save a title's
 * set, and remove old entries.
 */
package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface AdsStorage {

    Observable<TitleInterstitialAd> loadInterstitialAds(int title);

    Completable saveInterstitialAds(TitleInterstitialAd titleInterstitialAdDataResult);

    Observable<InterstitialAd> loadInterstitialAd(String adId);

    Completable clearOldItems();
}
