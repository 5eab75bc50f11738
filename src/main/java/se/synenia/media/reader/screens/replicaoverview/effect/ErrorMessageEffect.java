package se.synenia.media.reader.screens.replicaoverview.effect;

/**
 * A message the overview shows once.
 */
public class ErrorMessageEffect {
    public final String message;

    public ErrorMessageEffect(String message) {
        this.message = message;
    }
}
