package unnamed;

/**
 * The body of a server answer whose content the caller does not read; Functions (kinds 17 to
 * 19) turns it into the empty response.
 */
public interface HttpPayload {
}
