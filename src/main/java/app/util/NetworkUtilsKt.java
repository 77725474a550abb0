/*
 * Registers a callback with the ConnectivityManager for changes to the system default network,
 * after passing both arguments to Intrinsics.f.
 */
package app.util;

import android.net.ConnectivityManager;

public final class NetworkUtilsKt {
    public static final void registerDefaultNetwork(ConnectivityManager connectivityManager, ConnectivityManager.NetworkCallback networkCallback) {
        Intrinsics.f(connectivityManager, "<this>");
        Intrinsics.f(networkCallback, "networkCallback");
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }
}
