/*
 * Fetches a string for a CustomStringBuilder: kind 0 a month name from a SingleIssueStringBuilder,
 * kind 1 a weekday from a LocalDate, any other kind the comma-joined insert-title names of a
 * TitleGroup.
 */
package se.synenia.media.reader.widget.startpage;

import org.joda.time.LocalDate;

import se.synenia.domain.model.TitleGroup;

public final class TitleGroupFetcher implements CustomStringBuilder.Fetcher {
	public TitleGroupFetcher(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	public final int kind;
	public final Object target;

	@Override
	public final void fetch(CustomStringBuilder.FetchCallback callback) {
		switch (this.kind) {
			case 0 -> {
				SingleIssueStringBuilder.fetchMonthName((SingleIssueStringBuilder) this.target, callback);
				return;
			}
			case 1 -> {
				IssueViewData.fetchWeekday((LocalDate) this.target, callback);
			}
			// TitleGroupStartPageComponent builds kind 2 with a TitleGroup to fill the
			// subscription_inset_titles header key.
			default -> TitleGroupStartPageComponent.fetchInsetTitles(
				(TitleGroup) this.target,
				callback);
		}
	}
}
