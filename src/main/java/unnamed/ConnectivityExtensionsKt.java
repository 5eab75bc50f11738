/*
 * Static helper returning the manager's currently active network, or null when none is active.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectivityExtensionsKt {
    @Nullable
    public static final Network getActiveNetworkOrNull(@NotNull ConnectivityManager manager) {
        return manager.getActiveNetwork();
    }
}
