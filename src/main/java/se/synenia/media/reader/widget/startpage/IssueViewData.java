package se.synenia.media.reader.widget.startpage;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.database.TitleCache;

/**
 * The texts of an issue in a start page list. A label is a template with the placeholders
 * {title_name}, {issue_name}, {date} and {weekday}; all are filled at once.
 */
public class IssueViewData {

    private final String titleName;
    private final String issueName;
    private final LocalDate date;

    public IssueViewData(IssueInfo issueInfo) {
        Title title = TitleCache.getTitle(issueInfo.getTitleId());
        this.titleName = title == null ? "" : title.getName();
        this.issueName = issueInfo.getName();
        this.date = issueInfo.getPublicationDate();
    }

    public void make(String template, CustomStringBuilder.OnDoneListener listener) {
        CustomStringBuilder builder = new CustomStringBuilder();
        builder.addFetcher("title_name", new StringValueFetcher(titleName, 2));
        builder.addFetcher("issue_name", new TextFetcher(issueName, 2));
        builder.addFetcher("date", new IssueDateFetcher(date, 1));
        builder.addFetcher("weekday", new TitleGroupFetcher(date, 1));
        builder.make(template, Boolean.FALSE, listener);
    }

    /**
     * The date in the device's medium style, e.g. "Mar 4, 2024"; empty without a date.
     */
    public static void fetchFormattedDate(LocalDate date, CustomStringBuilder.FetchCallback callback) {
        callback.onFetched(date == null ? "" : DateTimeFormat.mediumDate().print(date));
    }

    public static void fetchTitleName(String titleName, CustomStringBuilder.FetchCallback callback) {
        callback.onFetched(titleName == null ? "" : titleName);
    }

    public static void fetchIssueName(String issueName, CustomStringBuilder.FetchCallback callback) {
        callback.onFetched(issueName == null ? "" : issueName);
    }

    /**
     * The day's name in the device's language, e.g. "Monday"; empty without a date.
     */
    public static void fetchWeekday(LocalDate date, CustomStringBuilder.FetchCallback callback) {
        callback.onFetched(date == null ? "" : date.dayOfWeek().getAsText());
    }
}
