/*
 * Follows hotspot state and Wi-Fi connection broadcasts to start or stop the DLNA server. An
 * enabled hotspot or a connected Wi-Fi calls DlnaServerManager.start, and a disabled hotspot or a
 * disconnected Wi-Fi calls stopUpnp. The in-between states are only logged. Exceptions from the
 * server manager are caught and printed so they do not leave onReceive.
 */
package com.pelnemex.dlnareceiver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pelnemex.dlnasdk.manager.DlnaServerManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    private boolean wifiEnabled = true;

    private boolean networkEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hotspot (soft AP) state change
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            // A missing state extra reads as 0, which matches none of the branches below.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            WXCastLog.e("WifiChangeReceiver", "热点开关状态：state= " + state);
            if (state == 13 /* AP enabled */) {
                try {
                    DlnaServerManager.getInstance().start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WXCastLog.e("WifiChangeReceiver", "热点已开启");

            } else if (state == 11 /* AP disabled */) {
                WXCastLog.e("WifiChangeReceiver", "热点已关闭");
                try {
                    DlnaServerManager.getInstance().stopUpnp();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (state == 10 /* AP disabling */) {
                WXCastLog.e("WifiChangeReceiver", "热点正在关闭");
            } else if (state == 12 /* AP enabling */) {
                WXCastLog.e("WifiChangeReceiver", "热点正在开启");
            }
        }
        // This is a separate check rather than an else, so every intent reaches it, and the
        // hotspot action does not match it.
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // States other than CONNECTED and DISCONNECTED, such as CONNECTING, change nothing.
            NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                WXCastLog.i("WifiChangeReceiver", "wifi断开");
                try {
                    DlnaServerManager.getInstance().stopUpnp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                WXCastLog.i("WifiChangeReceiver", "wifi连接");

                try {
                    DlnaServerManager.getInstance().start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only this branch also writes the exception to the cast log.
                    WXCastLog.e(e, "WifiChangeReceiver wifi connect");
                }

            }
        }
    }
}
