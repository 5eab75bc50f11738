/*
 * Fetches text for a CustomStringBuilder: kind 0 a day name and kind 1 a year from a
 * SingleIssueStringBuilder, any other kind an issue name that IssueViewData derives from a String
 * target.
 */
package se.synenia.media.reader.widget.startpage;

public final class TextFetcher implements CustomStringBuilder.Fetcher {
	public TextFetcher(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Kinds 0 and 1 need a SingleIssueStringBuilder target and others a String.
	 */
	public final int kind;
	public final Object target;

	@Override
	public final void fetch(CustomStringBuilder.FetchCallback callback) {
		switch (this.kind) {
			case 0 -> {
				SingleIssueStringBuilder.fetchDayName((SingleIssueStringBuilder) this.target, callback);
				return;
			}
			case 1 -> {
				SingleIssueStringBuilder.fetchYear((SingleIssueStringBuilder) this.target, callback);
				return;
			}
			default -> {
				IssueViewData.fetchIssueName((String) this.target, callback);
			}
		}
	}
}
