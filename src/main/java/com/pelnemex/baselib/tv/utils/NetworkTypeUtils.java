/*
 * Turns the current network type from utilcode's NetworkUtils into a short label used as an
 * analytics extra. Wi-Fi is split further by band, using the connection frequency reported by
 * WifiManager.
 */
package com.pelnemex.baselib.tv.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelnemex.baselib.tv.GlobalApplication;
import com.blankj.utilcode.util.NetworkUtils;

public class NetworkTypeUtils {

    public static String getNetworkTypeName() {
        String networkType = "";
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        switch (type) {

            case NETWORK_2G:
                networkType = "2G";
                break;
            case NETWORK_3G:
                networkType = "3G";
                break;
            case NETWORK_4G:
                networkType = "4G";
                break;
            case NETWORK_5G:
                networkType = "5G";
                break;
            case NETWORK_WIFI:
                // Uses the application-wide context so the system service lookup does not depend
                // on a caller's context.
                WifiManager wifiManager = (WifiManager) GlobalApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    int frequency = wifiManager.getConnectionInfo().getFrequency();
                    // frequency is in MHz; reduce to the GHz band
                    int hz = frequency / 1000;
                    // Integer division keeps only the leading digit: 5180 gives 5 and 5GWiFi, 2437
                    // gives 2 and 2.4GWiFi; any other result, or a null WifiManager, leaves the
                    // label as an empty string.
                    if (hz == 5) {
                        networkType = "5GWiFi";
                    } else if (hz == 2) {
                        networkType = "2.4GWiFi";
                    }
                }
                break;
            case NETWORK_ETHERNET:
                networkType = "network_ethernet";
                break;
            case NETWORK_NO:
                networkType = "No_Network";
                break;
            // Any type not matched above maps to Un_Know.
            default:
                networkType = "Un_Know";
                break;
        }
        return networkType;
    }
}
