package se.synenia.media.reader.replica;

/**
 * A ReplicaPageCallback interested only in the page images.
 */
public abstract class ReplicaPageMediaCallback implements ReplicaPageCallback {
    @Override
    public void onNewSpread() {
    }

    @Override
    public void onEndSpread() {
    }
}
