package se.synenia.media.reader.replica;

import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;

/**
 * Visits the replica spreads of an issue: onNewSpread, then onMedia for each page image of the
 * spread, then onEndSpread.
 */
public interface ReplicaPageCallback {
    void onNewSpread();

    void onMedia(ReplicaSpread spread, ReplicaPage page, Media media);

    void onEndSpread();
}
