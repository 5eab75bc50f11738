package se.synenia.media.reader.event;

/**
 * Posted when switching off silent pushes at the server failed.
 */
public class UnregisterSilentPushErrorEvent {
}
