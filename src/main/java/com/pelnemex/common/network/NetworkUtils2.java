/*
 * Answers connectivity questions through the system ConnectivityManager, returning false instead
 * of throwing when the context or service fails.
 */
package com.pelnemex.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description: 一些网络工具类函数
 */
public class NetworkUtils2 {
    /**
     * True only when an active network exists and reports connected; a null context or a missing
     * service lands in the catch and yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = getConnectivityManager(context);
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info != null && info.isConnected();
        } catch (Exception e) {
            // ignored
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = getConnectivityManager(context);
            // Checks the Wi-Fi network itself instead of whichever network is active.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            result = info != null && info.isConnected();
        } catch (Exception e) {
            // ignored
        }
        return result;
    }


    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
