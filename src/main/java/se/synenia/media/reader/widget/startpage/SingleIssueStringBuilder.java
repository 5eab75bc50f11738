/*
 * Fills issue texts from templates through a CustomStringBuilder. make registers a fetcher for
 * each placeholder, and the static fetch methods produce each value from the IssueInfo, reusing
 * IssueViewData's formatting for the date, title, name and weekday. A missing date yields empty
 * text for every date-based value. The description and the issue number share one lazily created
 * Single from fetchMetaData, so templates that use both still cause one request.
 */
package se.synenia.media.reader.widget.startpage;

import org.joda.time.LocalDate;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.utils.RepositoryFactory;
import timber.log.Timber;

/**
 * Fills the texts of one issue from templates with the placeholders {title_name}, {issue_name},
 * {issue_date}, {day_name}, {month_name}, {year}, {description} and {issue_number}. The last two
 * come from the issue's metadata on the server, asked for once per builder; the result then
 * arrives on a background thread.
 */
public class SingleIssueStringBuilder {

    private final IssueInfo issueInfo;
    private Single<DataResult<IssueMetaData>> metaData;

    public SingleIssueStringBuilder(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }

    public void make(String template, Boolean upperCase, CustomStringBuilder.OnDoneListener listener) {
        CustomStringBuilder builder = new CustomStringBuilder();
        builder.addFetcher("title_name", new StringValueFetcher(this, 0));
        builder.addFetcher("issue_name", new StringValueFetcher(this, 1));
        builder.addFetcher("issue_date", new IssueDateFetcher(this, 0));
        builder.addFetcher("day_name", new TextFetcher(this, 0));
        builder.addFetcher("year", new TextFetcher(this, 1));
        builder.addFetcher("month_name", new TitleGroupFetcher(this, 0));
        builder.addFetcher("description", new SingleIssueFetcher(this, 0));
        builder.addFetcher("issue_number", new SingleIssueFetcher(this, 1));
        builder.make(template, upperCase, listener);
    }

    public static void fetchIssueDate(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        IssueViewData.fetchFormattedDate(builder.issueInfo.getPublicationDate(), callback);
    }

    public static void fetchTitleName(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        Title title = TitleCache.getTitle(builder.issueInfo.getTitleId());
        IssueViewData.fetchTitleName(title == null ? null : title.getName(), callback);
    }

    public static void fetchIssueName(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        IssueViewData.fetchIssueName(builder.issueInfo.getName(), callback);
    }

    public static void fetchDayName(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        IssueViewData.fetchWeekday(builder.issueInfo.getPublicationDate(), callback);
    }

    public static void fetchYear(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        LocalDate date = builder.issueInfo.getPublicationDate();
        // The year as plain digits, e.g. 2024; empty without a date.
        callback.onFetched(date == null ? "" : String.valueOf(date.getYear()));
    }

    public static void fetchMonthName(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        LocalDate date = builder.issueInfo.getPublicationDate();
        // The month's name in the device's language via Joda-Time, e.g. "March"; empty without a
        // date.
        callback.onFetched(date == null ? "" : date.monthOfYear().getAsText());
    }

    public static void fetchDescription(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        // A failed result, missing data or a missing description all become "", and so does an
        // error, so the placeholder is filled in every outcome.
        builder.fetchMetaData().subscribe(result -> callback.onFetched(
                result.indicatesSuccess() && result.data != null && result.data.getIssueDescription() != null
                        ? result.data.getIssueDescription() : ""),
                error -> callback.onFetched(""));
    }

    public static void fetchIssueNumber(SingleIssueStringBuilder builder, CustomStringBuilder.FetchCallback callback) {
        // The issue label serves as the issue number, with the same empty fallbacks as the
        // description.
        builder.fetchMetaData().subscribe(result -> callback.onFetched(
                result.indicatesSuccess() && result.data != null && result.data.getIssueLabel() != null
                        ? result.data.getIssueLabel() : ""),
                error -> callback.onFetched(""));
    }

    /**
     * Synchronized so two fetchers asking at the same time share one Single instead of starting
     * two requests.
     */
    private synchronized Single<DataResult<IssueMetaData>> fetchMetaData() {
        if (metaData == null) {
            // cache() replays the first result or error to every later subscriber, so a failed
            // request is not retried for this builder and is logged once. subscribeOn(io) runs the
            // request on an IO thread, where the callbacks then arrive.
            metaData = RepositoryFactory.INSTANCE.obtainRepo()
                    .requestIssueMetadata(issueInfo.getIdentifier())
                    .doOnError(e -> Timber.w(e, "Could not fetch the metadata of issue %s", issueInfo.getId()))
                    .subscribeOn(Schedulers.io())
                    .cache();
        }
        return metaData;
    }
}
