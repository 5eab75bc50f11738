/*
 * Answers whether the active network goes over Wi-Fi, cellular or ethernet. It reads
 * ConnectivityManager from the current application, so callers pass no Context.
 */
package se.synenia.media.reader.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import unnamed.ConnectivityExtensionsKt;

public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /**
     * True when the active network goes over Wi-Fi, mobile data or ethernet.
     */
    public static boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        Network network = ConnectivityExtensionsKt.getActiveNetworkOrNull(manager);
        // No active network, or no capabilities for it, counts as not connected. Only the
        // transport is checked, not whether the network actually reaches the internet.
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        return capabilities != null
               && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                   || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                   || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }
}
