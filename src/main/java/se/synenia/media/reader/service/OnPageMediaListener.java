package se.synenia.media.reader.service;

import java.util.List;

import se.synenia.domain.model.Media;

/**
 * Receives the media of one HTML page, keyed by the id of its article or section.
 */
public interface OnPageMediaListener {
    void onPageMedia(int partId, List<Media> mediaList);
}
