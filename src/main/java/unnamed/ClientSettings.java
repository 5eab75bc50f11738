package unnamed;

/**
 * What the synchronous API client needs to reach the server and introduce itself. Every value is
 * present.
 */
public interface ClientSettings {
    /** The user token, "" while nobody is signed in. */
    String getAuthorizationToken();

    String getBaseJsonRpcUrl();

    String getClientId();

    String getClientSecret();

    String getDeviceUuidString();

    String getVersionName();
}
