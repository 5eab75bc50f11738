package se.synenia.media.reader.ads.hasadsloader;

import unnamed.oc1;

public interface HasAdsLoader {

    oc1<HasAdsResult> hasAds(int title);

    /**
     * Pairs a title with its ads flag.
     */
    class HasAdsResult {
        public final int title;
        public final boolean hasAds;

        public HasAdsResult(int title, boolean hasAds) {
            this.hasAds = hasAds;
            this.title = title;
        }
    }
}
