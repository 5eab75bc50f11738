package unnamed;

/**
 * Where ClientSettings come from; ConfigAdapter refuses any value this returns as null.
 */
public interface ClientSettingsSource {
    String getAuthorizationToken();

    String getBaseJsonRpcUrl();

    String getClientId();

    String getClientSecret();

    String getDeviceUuidString();

    String getVersionName();
}
