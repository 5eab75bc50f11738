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
import unnamed.be1;
import unnamed.ee1;
import unnamed.kd1;
import unnamed.ko;
import unnamed.oc1;
import unnamed.qr;
import unnamed.so;
import unnamed.to;
import unnamed.wc1;
import unnamed.xc0;
import unnamed.xd1;
import unnamed.yd0;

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
     * The title travels inside HasAdsResult, so LoadAdsTransformer can read it back without
     * capturing it.
     */
    private oc1<HasAdsLoader.HasAdsResult> hasInterstitialAds(int title) {
        return new be1<>(hasAdsLoader.hasAds(title));
    }

    public oc1<InterstitialAd> interstitialAd(int titleNumber, String adId) {
        // Stored ads are looked up by id alone; only the server lookup needs the title number.
        oc1<InterstitialAd> stored = new wc1<>(adsStorage.loadInterstitialAd(adId), (qr<InterstitialAd>) ad -> logger.v(TAG, "Found stored ad: " + ad), yd0.d, yd0.c);
        oc1<InterstitialAd> server = new wc1<>(adsApi.loadInterstitialAd(titleNumber, adId), (qr<InterstitialAd>) ad -> logger.v(TAG, "Found served ad: " + ad), yd0.d, yd0.c);

        return new be1<>(oc1.m(stored, server));
    }

    /**
     * The server is asked for ads only when hasAdsLoader reports ads for the title.
     */
    public oc1<TitleInterstitialAd> interstitialAds(int title) {
        return new be1<>(hasInterstitialAds(title).l(new LoadAdsTransformer()));
    }

    private void logClearItemsError(Throwable throwable) {
        Log.e(TAG, "Clear add items failed", throwable);
    }

    /**
     * Failures of the storage cleanup are reported through logClearItemsError.
     */
    public ko clearOldItems() {
        return new so(new to(adsStorage.clearOldItems(), this::logClearItemsError));
    }

    public class LoadAdsTransformer implements ee1<HasAdsLoader.HasAdsResult, TitleInterstitialAd> {

        @Override
        public xd1<TitleInterstitialAd> apply(oc1<HasAdsLoader.HasAdsResult> upstream) {
            return upstream.C(hasAdsResult -> {
                int title = hasAdsResult.title;
                if (!hasAdsResult.hasAds) {
                    // A title without ads yields an ad object with just the title, and neither
                    // storage nor server is queried.
                    return oc1.u(new TitleInterstitialAd(title));
                }
                oc1<TitleInterstitialAd> stored = new wc1<>(adsStorage.loadInterstitialAds(title), (qr<TitleInterstitialAd>) titleInterstitialAds -> logger.v(TAG, "Found stored ads: " + titleInterstitialAds), yd0.d, yd0.c);
                // Served ads go through CacheAdsTransformer, so a fetched list is saved to storage
                // before it is mapped here.
                oc1<TitleInterstitialAd> result = new wc1<>(
                        new kd1<>(adsApi
                                .loadInterstitialAds(title)
                                .l(new CacheAdsTransformer(adsStorage)),
                                (xc0<DataResult<TitleInterstitialAd>, TitleInterstitialAd>) dataResult -> {
                                    TitleInterstitialAd titleInterstitialAd = dataResult.getData();
                                    if (titleInterstitialAd != null) {
                                        return titleInterstitialAd;
                                    }
                                    // A result with no data becomes an empty list for the title,
                                    // so callers never get null here.
                                    return new TitleInterstitialAd(title, new ArrayList<>());
                                }),
                        (qr<TitleInterstitialAd>) titleInterstitialAds -> logger.v(TAG, "Found served ads:" + titleInterstitialAds),
                        yd0.d, yd0.c);

                return oc1.m(stored, result);
            });
        }
    }


}
