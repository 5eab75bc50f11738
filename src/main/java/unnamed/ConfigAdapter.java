package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards each setting from config and throws if the source returns null. This keeps every
 * getter's non-null contract.
 */
public final class ConfigAdapter implements ClientSettings {
    public final ClientSettingsSource config;

    public ConfigAdapter(ClientSettingsSource config) {
        this.config = config;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getAuthorizationToken() {
        String s = this.config.getAuthorizationToken();
        // All getters report the same parameter name "value", so the error does not say which
        // setting was null.
        CoreHelpers.checkParameterNotNull(s, "value");
        return s;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getBaseJsonRpcUrl() {
        String s = this.config.getBaseJsonRpcUrl();
        CoreHelpers.checkParameterNotNull(s, "value");
        return s;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getClientId() {
        String s = this.config.getClientId();
        CoreHelpers.checkParameterNotNull(s, "value");
        return s;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getClientSecret() {
        String s = this.config.getClientSecret();
        CoreHelpers.checkParameterNotNull(s, "value");
        return s;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getDeviceUuidString() {
        String s = this.config.getDeviceUuidString();
        CoreHelpers.checkParameterNotNull(s, "value");
        return s;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getVersionName() {
        String s = this.config.getVersionName();
        CoreHelpers.checkParameterNotNull(s, "value");
        return s;
    }
}
