/*
 * Supplies interstitial ads, reading local storage first and asking the server only when storage
 * has nothing. interstitialAds takes the first has-ads answer for a title. LoadAdsTransformer then
 * maps that answer to either an empty ad set or stored ads followed by served ones, and only the
 * first value is kept. Served sets pass through CacheAdsTransformer, so they are saved before they
 * are emitted. clearOldItems runs the storage clean-up, logging and swallowing any error.
 */
package se.synenia.media.reader.ads;

import android.util.Log;

import java.util.ArrayList;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.ads.api.AdsApi;
import se.synenia.media.reader.ads.hasadsloader.HasAdsLoader;
import se.synenia.media.reader.ads.storage.AdsStorage;
import se.synenia.media.reader.ads.storage.CacheAdsTransformer;

import unnamed.Logger;
import io.reactivex.internal.operators.observable.ObservableTake;
import io.reactivex.ObservableTransformer;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableOnErrorComplete;
import io.reactivex.internal.operators.completable.CompletablePeek;
import io.reactivex.internal.operators.observable.ObservableDoOnEach;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.internal.functions.Functions;

public class AdsManager {
    private static final String TAG = AdsManager.class.getSimpleName();

    private AdsStorage adsStorage;
    private AdsApi adsApi;
    private Logger logger;
    private HasAdsLoader hasAdsLoader;

    public AdsManager(Logger logger, AdsApi adsApi, AdsStorage adsStorage, HasAdsLoader hasAdsLoader) {
        this.logger = logger;
        this.adsStorage = adsStorage;

        this.adsApi = adsApi;
        this.hasAdsLoader = hasAdsLoader;
    }

    /**
     * Only the first has-ads answer is used, so later answers from the loader cannot start another
     * lookup.
     */
    private Observable<HasAdsLoader.HasAdsResult> hasInterstitialAds(int title) {
        return new ObservableTake<>(hasAdsLoader.hasAds(title), 1);
    }

    /**
     * concat subscribes to the server only after the stored source completes, and take(1) disposes
     * the chain at the first ad, so a stored hit avoids the request. If neither source emits, the
     * result completes empty.
     */
    public Observable<InterstitialAd> interstitialAd(int titleNumber, String adId) {
        Observable<InterstitialAd> stored = new ObservableDoOnEach<>(adsStorage.loadInterstitialAd(adId), (Consumer<InterstitialAd>) ad -> logger.v(TAG, "Found stored ad: " + ad), Functions.emptyConsumer(), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION);
        Observable<InterstitialAd> server = new ObservableDoOnEach<>(adsApi.loadInterstitialAd(titleNumber, adId), (Consumer<InterstitialAd>) ad -> logger.v(TAG, "Found served ad: " + ad), Functions.emptyConsumer(), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION);

        return new ObservableTake<>(Observable.concat(stored, server), 1);
    }

    /**
     * Emits at most one TitleInterstitialAd per subscription: the empty set when ads are off,
     * otherwise the stored set if present, otherwise the served one.
     */
    public Observable<TitleInterstitialAd> interstitialAds(int title) {
        return new ObservableTake<>(hasInterstitialAds(title).compose(new LoadAdsTransformer()), 1);
    }

    private void logClearItemsError(Throwable throwable) {
        Log.e(TAG, "Clear add items failed", throwable);
    }

    public static void onError(AdsManager manager, Throwable throwable) {
        manager.logClearItemsError(throwable);
    }

    /**
     * The peek logs a storage failure, then the always-true predicate turns every error into
     * completion, so subscribers never see an error from this Completable.
     */
    public Completable clearOldItems() {
        return new CompletableOnErrorComplete(new CompletablePeek(adsStorage.clearOldItems(), Functions.emptyConsumer(), this::logClearItemsError, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION), Functions.alwaysTrue());
    }

    /**
     * Non-static inner class: it uses the enclosing manager's storage, API and logger.
     */
    public class LoadAdsTransformer implements ObservableTransformer<HasAdsLoader.HasAdsResult, TitleInterstitialAd> {

        @Override
        public ObservableSource<TitleInterstitialAd> apply(Observable<HasAdsLoader.HasAdsResult> upstream) {
            return upstream.switchMap(hasAdsResult -> {
                int title = hasAdsResult.title;
                if (!hasAdsResult.hasAds) {
                    // Ads are off, so this emits a set built from the title alone, without
                    // touching storage or the server.
                    return Observable.just(new TitleInterstitialAd(title));
                }
                Observable<TitleInterstitialAd> stored = new ObservableDoOnEach<>(adsStorage.loadInterstitialAds(title), (Consumer<TitleInterstitialAd>) titleInterstitialAds -> logger.v(TAG, "Found stored ads: " + titleInterstitialAds), Functions.emptyConsumer(), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION);
                Observable<TitleInterstitialAd> result = new ObservableDoOnEach<>(
                        new ObservableMap<>(adsApi
                                .loadInterstitialAds(title)
                                .compose(new CacheAdsTransformer(adsStorage)),
                                (Function<DataResult<TitleInterstitialAd>, TitleInterstitialAd>) dataResult -> {
                                    // A response without data becomes an empty list for the title,
                                    // so the served source still emits a value.
                                    TitleInterstitialAd titleInterstitialAd = dataResult.getData();
                                    if (titleInterstitialAd != null) {
                                        return titleInterstitialAd;
                                    }
                                    return new TitleInterstitialAd(title, new ArrayList<>());
                                }),
                        (Consumer<TitleInterstitialAd>) titleInterstitialAds -> logger.v(TAG, "Found served ads:" + titleInterstitialAds),
                        Functions.emptyConsumer(), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION);

                return Observable.concat(stored, result);
            });
        }
    }


}
