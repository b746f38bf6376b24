package com.prilaria.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers for querying the device's network state.
 */
public class NetworkUtils {
    /**
     * <p>
     * Tests whether the passed context has network connection
     * </p>
     *
     * @param context the {@link android.content.Context}
     * @return some value that indicates if there is network connection
     */
    public static boolean hasNetworkConnection(Context context) {
        boolean hasConnection = false;

        // A null context or no active network gives false. A network that is still connecting
        // already counts as connected.
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null && connMgr.getActiveNetworkInfo() != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                hasConnection = networkInfo.isConnectedOrConnecting();
            }
        }

        return hasConnection;
    }
}
