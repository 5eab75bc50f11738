package se.synenia.media.reader.widget.startpage;

public final class ViewActionRunnable implements Runnable {
	public ViewActionRunnable(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	public final int kind;
	public final Object target;

	@Override
	public final void run() {
		// Kind 0 refreshes a DownloadStateListener and kind 1 an IssueViewHolder. Any other kind
		// refreshes a LatestIssueItemStartPageComponent.
		switch (this.kind) {
			case 0 -> DownloadStateListener.refreshView((DownloadStateListener) this.target);
			case 1 -> IssueViewHolder.refresh((IssueViewHolder) this.target);
			default -> LatestIssueItemStartPageComponent.refresh((LatestIssueItemStartPageComponent) this.target);
		}
	}
}
