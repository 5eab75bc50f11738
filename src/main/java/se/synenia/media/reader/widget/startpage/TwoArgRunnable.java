package se.synenia.media.reader.widget.startpage;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.TitleGroup;

public final class TwoArgRunnable implements Runnable {
	public final int kind;
	public final Object first;
	public final Object second;

	public TwoArgRunnable(Object first, Object second, int kind) {
		super();
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void run() {
		// Kind 0 applies an IssueInfo to a DownloadStateListener. Any other kind adds a
		// TitleGroup's children to a TitleGroupStartPageComponent. Arguments must match the kind.
		switch (this.kind) {
			case 0 -> DownloadStateListener.applyIssueInfo((DownloadStateListener) this.first, (IssueInfo) this.second);
			default -> TitleGroupStartPageComponent.refreshChildComponents(
					(TitleGroupStartPageComponent) this.first,
					(TitleGroup) this.second);
		}
	}
}
