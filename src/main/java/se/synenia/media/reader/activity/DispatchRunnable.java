package se.synenia.media.reader.activity;

import android.view.View;

import se.synenia.domain.model.Destination;

// Runs a deferred call on either the article reader's listener or the start page, chosen by kind.
public final class DispatchRunnable implements Runnable {
	
	public DispatchRunnable(Object target, Object argument, int kind) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}
	
	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				ArticleReaderActivity.PageChangeListener.handleView((ArticleReaderActivity.PageChangeListener) this.target, (View) this.argument);
				return;
			default:
				StartPageActivity.invokeOpenTitle((StartPageActivity)this.target, (Destination.Title) this.argument);
				return;
		}
	}
	
	public final Object argument;
	public final int kind;
	public final Object target;
}
