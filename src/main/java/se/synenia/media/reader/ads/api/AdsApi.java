/*
 * Contract for remote ad loading: a title's full ad set wrapped in a DataResult, or a single ad by
 * title and id.
 */
package se.synenia.media.reader.ads.api;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import io.reactivex.Observable;

public interface AdsApi {
    Observable<DataResult<TitleInterstitialAd>> loadInterstitialAds(int title);
    Observable<InterstitialAd> loadInterstitialAd(int title, String adId);
}
