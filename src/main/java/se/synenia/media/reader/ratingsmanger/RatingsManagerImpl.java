/*
 * Decides whether to show the rating prompt from the configured rating system, the time stored in
 * RatingsStorage and how many recent issues have been read. Only FREQUENT_PUBLICATIONS runs a real
 * check. That check is deferred until subscription, runs on the io scheduler, and turns any error
 * into false. userMaybeRatedApp stores the current time, which the next check compares against, so
 * prompts are spaced at least 60 days apart.
 */
package se.synenia.media.reader.ratingsmanger;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.database.IssuesDataSource;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RatingsManagerImpl implements RatingsManager {
    /**
     * A single title's list must contain at least this many read issues.
     */
    private static final int ISSUES_IN_TITLE_TO_SHOW_RATING = 4;
    /**
     * 60 days is 5,184,000,000 ms.
     */
    private static final long FREQUENCY_SHOW_RATING_DIALOG_MILLIS = TimeUnit.DAYS.toMillis(60);

    private final RatingsStorage ratingsStorage;
    private final AppConfig.RatingSystem ratingSystem;

    public RatingsManagerImpl(RatingsStorage ratingsStorage) {
        AppConfig appConfig = SyneniaReaderApplication.getAppConfig();
        // Without an app config the manager falls back to NEVER, so shouldShowRatingsDialog emits
        // false.
        this.ratingSystem = appConfig != null
                            ? appConfig.getAppRating()
                            : AppConfig.RatingSystem.NEVER;
        this.ratingsStorage = ratingsStorage;
    }

    public RatingsManagerImpl(RatingsStorage ratingsStorage,
                              AppConfig.RatingSystem ratingSystem) {
        this.ratingsStorage = ratingsStorage;
        this.ratingSystem = ratingSystem;
    }

    @Override
    public Observable<Boolean> shouldShowRatingsDialog() {
        if (ratingSystem == AppConfig.RatingSystem.FREQUENT_PUBLICATIONS) {
            // The && short-circuits, so the issue database is only queried once enough time has
            // passed.
            @NonNull
            Callable<Boolean> checkLatestIssues = () ->
                    enoughTimePassedSinceLastRating() && hasReadLatestIssues();

            ObservableFromCallable source = new ObservableFromCallable<>(checkLatestIssues);
            Objects.requireNonNull(Boolean.FALSE, "item is null");
            Function fallback = Functions.justFunction(Boolean.FALSE);
            // Any exception from the callable becomes a false emission instead of an error, and
            // the work runs on Schedulers.io because it reads storage and the database.
            return new ObservableOnErrorReturn<>(source, fallback).subscribeOn(Schedulers.io());
        } else {
            // Other rating systems emit false at once, without touching storage.
            return Observable.just(Boolean.FALSE);
        }
    }

    private boolean enoughTimePassedSinceLastRating() {
        long currentTime = System.currentTimeMillis();
        long lastTimeRateAppShowed = ratingsStorage.lastTimeRateAppShowed();
        // Math.abs makes a stored time in the future count as elapsed too. A time stored 10 days
        // ahead gives 10 days, which is under 60, so the result is false; a prompt shown 61 days
        // ago gives true.
        long timeElapsed = Math.abs(currentTime - lastTimeRateAppShowed);
        return timeElapsed >= FREQUENCY_SHOW_RATING_DIALOG_MILLIS;
    }

    private boolean hasReadLatestIssues() {
        // Each map value is one list of issues; an empty map returns false.
        Map<?, List<IssueInfo>> latestIssues = IssuesDataSource.getLatestIssues(7);
        for (List<IssueInfo> issuesInSelection : latestIssues.values()) {
            // One qualifying list is enough: lists with 3 and 4 read issues give true through the
            // second list.
            if (hasReadLatestIssues(issuesInSelection)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasReadLatestIssues(List<IssueInfo> issuesInfo) {
        int issuesRead = issuesReadInTitle(issuesInfo);
        return issuesRead >= ISSUES_IN_TITLE_TO_SHOW_RATING;
    }

    private int issuesReadInTitle(List<IssueInfo> issuesInfo) {
        int issuesRead = 0;
        for (IssueInfo issueInfo : issuesInfo) {
            if (issueInfo.isRead()) {
                issuesRead++;
            }
        }
        return issuesRead;
    }

    private void updateLastTimeShowRating() {
        long timeInMillis = System.currentTimeMillis();
        ratingsStorage.setLastTimeRateAppShowed(timeInMillis);
    }

    @Override
    public void userMaybeRatedApp() {
        updateLastTimeShowRating();
    }
}
