package unnamed;

/**
 * An event about a title, handed to a TitleListener.
 */
public final class TitleEvent {
}
