/*
 * Checked exception whose message-only constructor vets the message via checkNotEmptyWithMessage;
 * the other two constructors do no check.
 */
package unnamed;

public class DetailException extends Exception {
    public DetailException() {
    }

    public DetailException(String message) {
        // super must come first, hence the static helper.
        super(requireDetail(message));
    }

    public DetailException(String message, Throwable cause) {
        super(message, cause);
    }

    // Validates the message before it reaches the superclass constructor
    private static String requireDetail(String message) {
        GeneralHelpers.checkNotEmptyWithMessage(message, "Detail message must not be empty");
        return message;
    }
}
