package unnamed;

/**
 * Told of each title event.
 */
public interface TitleListener {
    void handleTitle(TitleEvent titleEvent);
}
