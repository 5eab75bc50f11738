package se.synenia.media.reader.database;

/**
 * Posted on the default event bus after TitleCache stored a new title list.
 */
public class TitleListUpdatedEvent {
}
