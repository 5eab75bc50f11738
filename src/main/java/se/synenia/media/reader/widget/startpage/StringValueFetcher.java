/*
 * Fetches a name for a CustomStringBuilder: kind 0 a title name and kind 1 an issue name from a
 * SingleIssueStringBuilder, any other kind a title name that IssueViewData derives from a String
 * target.
 */
package se.synenia.media.reader.widget.startpage;

public final class StringValueFetcher implements CustomStringBuilder.Fetcher {
	public StringValueFetcher(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Kinds 0 and 1 need a SingleIssueStringBuilder target and others a String, or the cast in
	 * fetch fails.
	 */
	public final int kind;
	public final Object target;

	@Override
	public final void fetch(CustomStringBuilder.FetchCallback callback) {
		switch (this.kind) {
			case 0 -> {
				SingleIssueStringBuilder.fetchTitleName((SingleIssueStringBuilder) this.target, callback);
				return;
			}
			case 1 -> {
				SingleIssueStringBuilder.fetchIssueName((SingleIssueStringBuilder) this.target, callback);
				return;
			}
			default -> {
				IssueViewData.fetchTitleName((String) this.target, callback);
			}
		}
	}
}
