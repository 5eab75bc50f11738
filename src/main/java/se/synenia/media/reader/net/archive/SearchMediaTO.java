package se.synenia.media.reader.net.archive;

import se.synenia.prenlyapi.api.model.MediaTO;

/**
 * The media of a search hit, as in an issue answer.
 */
public class SearchMediaTO extends MediaTO {
}
