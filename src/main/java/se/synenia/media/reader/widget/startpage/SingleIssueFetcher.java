/*
 * Fetches one text field of a SingleIssueStringBuilder for a CustomStringBuilder: kind 0 the
 * description, any other kind the issue number, each delivered through the given callback.
 */
package se.synenia.media.reader.widget.startpage;

public final class SingleIssueFetcher implements CustomStringBuilder.Fetcher {
	public SingleIssueFetcher(SingleIssueStringBuilder singleIssueStringBuilder, int kind) {
		super();
		this.kind = kind;
		this.builder = singleIssueStringBuilder;
	}

	public final int kind;
	/**
	 * Typed, unlike the target of the other fetchers, so no cast can fail at fetch time.
	 */
	public final SingleIssueStringBuilder builder;

	@Override
	public final void fetch(CustomStringBuilder.FetchCallback callback) {
		switch (this.kind) {
			case 0 -> {
				SingleIssueStringBuilder.fetchDescription(this.builder, callback);
			}
			default -> SingleIssueStringBuilder.fetchIssueNumber(this.builder, callback);
		}
	}
}
