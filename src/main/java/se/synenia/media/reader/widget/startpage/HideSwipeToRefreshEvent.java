package se.synenia.media.reader.widget.startpage;

/**
 * Posted when every component of the start page finished loading, so the refresh indicator can go.
 */
public class HideSwipeToRefreshEvent {
}
