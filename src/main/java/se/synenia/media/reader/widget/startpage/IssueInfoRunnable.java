package se.synenia.media.reader.widget.startpage;

import se.synenia.domain.model.IssueInfo;

public final class IssueInfoRunnable implements Runnable {

	public IssueInfoRunnable(Object target, IssueInfo issueInfo, int kind) {
		super();
		this.kind = kind;
		this.target = target;
		this.issueInfo = issueInfo;
	}

	public final int kind;
	public final Object target;
	public final IssueInfo issueInfo;

	@Override
	public final void run() {
		// Kind 0 updates a DownloadStateListener. Any other kind shows the info on a
		// SingleIssueStartPageComponent. A mismatched target fails its cast when run.
		switch (this.kind) {
			case 0 -> {
				DownloadStateListener.updateIssueInfo((DownloadStateListener) this.target, this.issueInfo);
				return;
			}
			default -> {
				SingleIssueStartPageComponent.showIssueInfo((SingleIssueStartPageComponent) this.target, this.issueInfo);
			}
		}
	}
}
