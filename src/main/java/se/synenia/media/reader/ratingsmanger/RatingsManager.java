package se.synenia.media.reader.ratingsmanger;

import unnamed.oc1;

/**
 * userMaybeRatedApp should be called once the prompt has been shown.
 */
public interface RatingsManager {
    oc1<Boolean> shouldShowRatingsDialog();
    void userMaybeRatedApp();
}
