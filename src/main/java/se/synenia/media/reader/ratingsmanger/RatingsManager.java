/*
 * Decides whether to prompt for an app rating, and records that the prompt was shown.
 */
package se.synenia.media.reader.ratingsmanger;

import io.reactivex.Observable;

public interface RatingsManager {
    Observable<Boolean> shouldShowRatingsDialog();
    void userMaybeRatedApp();
}
