/*
 * Contract for deciding whether a title shows ads, with an immutable pair of title and flag as the
 * result.
 */
package se.synenia.media.reader.ads.hasadsloader;

import io.reactivex.Observable;

public interface HasAdsLoader {

    Observable<HasAdsResult> hasAds(int title);

    class HasAdsResult {
        public final int title;
        public final boolean hasAds;

        public HasAdsResult(int title, boolean hasAds) {
            this.hasAds = hasAds;
            this.title = title;
        }
    }
}
