package se.synenia.media.reader.replica;

import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.archive.ReplicaPageBox;

/**
 * The boxes of a search hit on a replica page, to be marked on the page.
 */
public class ReplicaSearchBoxes {
    private final List<ReplicaPageBox> boxes;

    public ReplicaSearchBoxes(List<ReplicaPageBox> boxes) {
        this.boxes = boxes == null ? Collections.emptyList() : boxes;
    }

    public List<ReplicaPageBox> getBoxes() {
        return boxes;
    }
}
