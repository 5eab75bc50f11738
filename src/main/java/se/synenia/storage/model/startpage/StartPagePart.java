package se.synenia.storage.model.startpage;

/**
 * A stored part of the start page layout.
 */
public abstract class StartPagePart {
}
