/*
 * Keeps one instance bound to the application context and asks ConnectivityManager for the state
 * of the Wi-Fi network.
 */
package com.philips.simplyshare.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone's Wi-Fi is connected or connecting.
 */
public class WifiUtil {
    private static WifiUtil instance;
    private final Context context;

    private WifiUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WifiUtil getInstance(Context context) {
        // Compares by reference with the application context, so any activity of the same app
        // reuses the instance, while a different application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WifiUtil(context);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isWifiConnecting() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when the service or the Wi-Fi network info is unavailable; true while still
        // connecting, not only once connected.
        return wifi != null && wifi.isConnectedOrConnecting();
    }
}
