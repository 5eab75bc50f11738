/*
 * Exposes six client settings by reading each one from the wrapped settings source on every call.
 * Each value passes a not-null check before it is returned, so the declared non-null contract
 * rests on that check rather than on the source.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class ConfigAdapter implements ClientSettings {
    /**
     * Read afresh by every getter; nothing is cached here, so a changed value in the source shows
     * up on the next call.
     */
    public final ClientSettingsSource config;

    public ConfigAdapter(ClientSettingsSource config) {
        this.config = config;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getAuthorizationToken() {
        String value = this.config.getAuthorizationToken();
        // Every getter follows this pattern: a null from the source goes to the not-null check
        // under the name "value" instead of being returned.
        CoreHelpers.checkParameterNotNull(value, "value");
        return value;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getBaseJsonRpcUrl() {
        String value = this.config.getBaseJsonRpcUrl();
        CoreHelpers.checkParameterNotNull(value, "value");
        return value;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getClientId() {
        String value = this.config.getClientId();
        CoreHelpers.checkParameterNotNull(value, "value");
        return value;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getClientSecret() {
        String value = this.config.getClientSecret();
        CoreHelpers.checkParameterNotNull(value, "value");
        return value;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getDeviceUuidString() {
        String value = this.config.getDeviceUuidString();
        CoreHelpers.checkParameterNotNull(value, "value");
        return value;
    }

    @Override  // unnamed.ClientSettings
    @NotNull
    public final String getVersionName() {
        String value = this.config.getVersionName();
        CoreHelpers.checkParameterNotNull(value, "value");
        return value;
    }
}
