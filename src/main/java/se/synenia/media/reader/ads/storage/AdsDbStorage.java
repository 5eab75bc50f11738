/*
 * Keeps interstitial ads in a database through AdsDataSource, stamping each saved set with the
 * current Unix time. Reads and clean-up pass a window of one CACHE_DURATION on either side of the
 * current time, computed fresh on each call. The Observable reads emit at most one value before
 * completing. Every operation is deferred: nothing touches the database until the returned
 * Observable or Completable is subscribed.
 */
package se.synenia.media.reader.ads.storage;

import android.util.Log;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.database.AdsDataSource;
import se.synenia.media.reader.time.TimeManager;

import unnamed.DefaultLogger;
import unnamed.Logger;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.ObservableEmitter;

public class AdsDbStorage implements AdsStorage {
    private static final String TAG = AdsDbStorage.class.getSimpleName();
    // Stored 1 hour
    private static final long CACHE_DURATION = 60 * 60;

    private TimeManager timeManager;
    private AdsDataSource adsDataSource;
    private Logger logger;

    public AdsDbStorage(TimeManager timeManager) {
        this(timeManager, new AdsDataSource());
    }

    public AdsDbStorage(TimeManager timeManager, AdsDataSource adsDataSource) {
        this.logger = new DefaultLogger();
        this.timeManager = timeManager;
        this.adsDataSource = adsDataSource;
    }

    /**
     * Lower bound of the window: with a current time of 10000, this returns 6400.
     */
    private long staleItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() - CACHE_DURATION;
    }

    /**
     * Upper bound of the window: with a current time of 10000, this returns 13600.
     */
    private long invalidItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() + CACHE_DURATION;
    }

    @Override
    public Observable<InterstitialAd> loadInterstitialAd(String adId) {
        return Observable.create(emitter -> emitInterstitialAd(adId, emitter));
    }

    @Override
    public Completable saveInterstitialAds(TitleInterstitialAd titleInterstitialAdDataResult) {
        // The save runs on subscription, once for each subscriber.
        return new CompletableFromAction(() -> saveAds(titleInterstitialAdDataResult));
    }

    @Override
    public Observable<TitleInterstitialAd> loadInterstitialAds(int title) {
        return Observable.create(emitter -> {
            TitleInterstitialAd titleInterstitialAd = adsDataSource.getAds(title, staleItemsUnixTime(), invalidItemsUnixTime());
            if (titleInterstitialAd != null) {
                // The disposed check avoids delivering a value to a subscriber that has already
                // cancelled. Completion is still signalled either way, so a concat can move on to
                // its next source.
                if (!emitter.isDisposed()) {
                    emitter.onNext(titleInterstitialAd);
                }
            }
            emitter.onComplete();
        });
    }

    // Emits the stored ad, if any, and then completes
    private void emitInterstitialAd(String adId, ObservableEmitter emitter) {
        InterstitialAd interstitialAd = adsDataSource.getInterstitialAd(adId);
        if (interstitialAd != null) {
            if (!emitter.isDisposed()) {
                emitter.onNext(interstitialAd);
            }
        }
        emitter.onComplete();
    }

    private void saveAds(TitleInterstitialAd titleInterstitialAd) {
        adsDataSource.saveAds(titleInterstitialAd, timeManager.getCurrentUnixTimestamp());

    }

    @Override
    public Completable clearOldItems() {
        return new CompletableFromAction(() -> clearStaleEntries());
    }

    private void clearStaleEntries() {
        try {
            // Failures are caught and only logged as a warning, so the Completable from
            // clearOldItems completes normally even when the database call throws.
            int numClearedRows = adsDataSource.clearEntriesRange(staleItemsUnixTime(), invalidItemsUnixTime());

            if (numClearedRows > 0) {
                logger.v(TAG, "Cleared: " + numClearedRows);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to remove cached ads", e);
        }
    }

}
