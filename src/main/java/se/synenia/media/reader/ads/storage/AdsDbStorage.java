package se.synenia.media.reader.ads.storage;

import android.util.Log;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.database.AdsDataSource;
import se.synenia.media.reader.time.TimeManager;

import unnamed.DefaultLogger;
import unnamed.Logger;
import unnamed.ko;
import unnamed.oc1;
import unnamed.po;
import unnamed.sc1;
import unnamed.xc1;

public class AdsDbStorage implements AdsStorage {
    private static final String TAG = AdsDbStorage.class.getSimpleName();
    // Stored 1 hour
    private static final long CACHE_DURATION = 60 * 60;

    private TimeManager timeManager;
    private AdsDataSource adsDataSource;
    private Logger logger;

    public AdsDbStorage(TimeManager timeManager) {
        // Creates its own AdsDataSource; use the other constructor to pass one in.
        this(timeManager, new AdsDataSource());
    }

    public AdsDbStorage(TimeManager timeManager, AdsDataSource adsDataSource) {
        this.logger = new DefaultLogger();
        this.timeManager = timeManager;
        this.adsDataSource = adsDataSource;
    }

    /**
     * Lower bound of the cache window. For example, at now = 10000 it is 6400.
     */
    private long staleItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() - CACHE_DURATION;
    }

    /**
     * Upper bound of the cache window. For example, at now = 10000 it is 13600. Reads and cleanup
     * use the same bounds.
     */
    private long invalidItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() + CACHE_DURATION;
    }

    @Override
    public oc1<InterstitialAd> loadInterstitialAd(String adId) {
        return oc1.o(emitter -> emitInterstitialAd(adId, emitter));
    }

    @Override
    public ko saveInterstitialAds(TitleInterstitialAd titleInterstitialAdDataResult) {
        return new po(() -> saveAds(titleInterstitialAdDataResult));
    }

    @Override
    public oc1<TitleInterstitialAd> loadInterstitialAds(int title) {
        // Emits only when something is found and the emitter is not disposed, then always
        // completes. An empty result just completes.
        return oc1.o(emitter -> {
            TitleInterstitialAd titleInterstitialAd = adsDataSource.getAds(title, staleItemsUnixTime(), invalidItemsUnixTime());
            if (titleInterstitialAd != null) {
                sc1.a createEmitter = (sc1.a) emitter;
                if (!createEmitter.isDisposed()) {
                    createEmitter.c(titleInterstitialAd);
                }
            }
            ((sc1.a) emitter).a();
        });
    }

    // Emits the stored ad, if any, and then completes
    private void emitInterstitialAd(String adId, xc1 emitter) {
        // Unlike loadInterstitialAds, there are no time bounds here.
        InterstitialAd interstitialAd = adsDataSource.getInterstitialAd(adId);
        if (interstitialAd != null) {
            sc1.a createEmitter = (sc1.a) emitter;
            if (!createEmitter.isDisposed()) {
                createEmitter.c(interstitialAd);
            }
        }
        ((sc1.a) emitter).a();
    }

    private void saveAds(TitleInterstitialAd titleInterstitialAd) {
        // Saved ads are stamped with the current time, which the window bounds are measured
        // against.
        adsDataSource.saveAds(titleInterstitialAd, timeManager.getCurrentUnixTimestamp());

    }

    @Override
    public ko clearOldItems() {
        return new po(() -> clearStaleEntries());
    }

    private void clearStaleEntries() {
        try {
            int numClearedRows = adsDataSource.clearEntriesRange(staleItemsUnixTime(), invalidItemsUnixTime());

            if (numClearedRows > 0) {
                logger.v(TAG, "Cleared: " + numClearedRows);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to remove cached ads", e);
        }
    }

}
