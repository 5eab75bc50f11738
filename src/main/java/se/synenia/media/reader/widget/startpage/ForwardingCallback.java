/*
 * Adapts one object to two callback interfaces, casting the stored target only when called: a
 * fetched string goes to a CustomStringBuilder.Context, a thumbnail event to a
 * CarouselStartPageComponent.
 */
package se.synenia.media.reader.widget.startpage;

public final class ForwardingCallback implements CustomStringBuilder.FetchCallback, IssueViewHolder.OnThumbnailSetListener {
	/**
	 * The method that gets invoked decides the expected type, so a target of the other type fails
	 * its cast.
	 */
	public final Object target;

	public ForwardingCallback(Object target) {
		this.target = target;
	}

	@Override
	public final void onFetched(String value) {
		CustomStringBuilder.Context.onValueFetched((CustomStringBuilder.Context) target, value);
	}

	@Override
	public final void onThumbnailSet(IssueViewHolder holder) {
		CarouselStartPageComponent.handleThumbnailSet((CarouselStartPageComponent) target, holder);
	}
}
