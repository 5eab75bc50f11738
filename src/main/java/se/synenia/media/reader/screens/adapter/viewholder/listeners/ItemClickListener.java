package se.synenia.media.reader.screens.adapter.viewholder.listeners;

/**
 * Told which item of a row was clicked.
 */
public interface ItemClickListener {
    void onClick(Object item);
}
