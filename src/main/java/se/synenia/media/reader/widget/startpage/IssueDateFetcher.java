/*
 * Supplies a date string to a CustomStringBuilder on request: kind 0 fetches an issue date from a
 * SingleIssueStringBuilder, any other kind formats a LocalDate, and the callback receives the
 * result.
 */
package se.synenia.media.reader.widget.startpage;

import org.joda.time.LocalDate;

public final class IssueDateFetcher implements CustomStringBuilder.Fetcher {
	public IssueDateFetcher(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Picks both the fetch and the target type the cast in fetch expects.
	 */
	public final int kind;
	public final Object target;

	@Override
	public final void fetch(CustomStringBuilder.FetchCallback callback) {
		switch (this.kind) {
			case 0 -> {
				SingleIssueStringBuilder.fetchIssueDate((SingleIssueStringBuilder) this.target, callback);
				return;
			}
			default -> {
				IssueViewData.fetchFormattedDate((LocalDate) this.target, callback);
			}
		}
	}
}
