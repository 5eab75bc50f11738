package unnamed;

/**
 * The messaging token request. DispatchAdapter reads its answer bundle as the token, or as the
 * error the server gave.
 */
public final class MessagingRpc {
}
