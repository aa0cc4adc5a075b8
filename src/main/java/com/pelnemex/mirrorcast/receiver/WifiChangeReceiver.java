/*
 * Turns Wi-Fi state, network state and hotspot state broadcasts into ShowEvent posts on EventBus:
 * true when Wi-Fi is connected or the hotspot is on, false when neither. hotspotOrWifiActive
 * remembers the last reported state, so false is posted only after an earlier true, while some
 * paths post true again even when already active. The network branch also sets
 * MirrorSettingManager's logEnabled to the connection state. The three action checks are separate
 * ifs, so only the branch matching the action runs.
 */
package com.pelnemex.mirrorcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.pelnemex.mirrorcast.event.ShowEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

public class WifiChangeReceiver extends BroadcastReceiver {
    /**
     * Per receiver instance; starts false, so a loss seen before any gain posts nothing.
     */
    private boolean hotspotOrWifiActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        /** 处理wifi状态改变广播 */
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            // Defaults to 0 when the extra is missing; only the disabled state is handled below.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            WXCastLog.d("WifiChangeReceiver", "wifi change wifiState" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    //关闭wifi
                    if (NetWorkUtil.isApOn(context)) {
                        hotspotOrWifiActive = true;
                        EventBus.getDefault().post(new ShowEvent(true));
                    } else {
                        if (hotspotOrWifiActive) {
                            hotspotOrWifiActive = false;
                            EventBus.getDefault().post(new ShowEvent(false));
                        }
                    }
                    break;
            }
        }
        /** 处理网络状态改变广播 */
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            /*
             *得到extra中的NetworkInfo
             */
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // Only CONNECTED counts; any other state, such as connecting, is treated as
                // disconnected.
                boolean isConnected = networkInfo.getState() == NetworkInfo.State.CONNECTED;

                WXCastLog.d("WifiChangeReceiver", "wifi change isConnected" + isConnected);

                // Updated on every network state broadcast that carries NetworkInfo, whatever the
                // previous value was.
                MirrorSettingManager.getInstance().logEnabled = isConnected;
                if (isConnected) {
                    if (!hotspotOrWifiActive) {
                        hotspotOrWifiActive = true;
                        EventBus.getDefault().post(new ShowEvent(true));
                    }
                } else {    //可能是wifi 或者本地热点，或者消失
                    if (NetWorkUtil.isApOn(context)) {
                        hotspotOrWifiActive = true;
                        EventBus.getDefault().post(new ShowEvent(true));
                    } else {
                        if (hotspotOrWifiActive) {
                            hotspotOrWifiActive = false;
                            EventBus.getDefault().post(new ShowEvent(false));
                        }
                    }
                }
            }
        }
        // The action and extra key are matched as literal strings; states 10 and 12 are ignored.
        if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            int apState = intent.getIntExtra("wifi_state", 0);
            switch (apState) {
                case 10:
                    break;
                case 11:
                    //热点已关闭
                    if (NetWorkUtil.isWifiConnect(context)) {
                        hotspotOrWifiActive = true;
                        EventBus.getDefault().post(new ShowEvent(true));
                    } else {
                        if (hotspotOrWifiActive) {
                            hotspotOrWifiActive = false;
                            EventBus.getDefault().post(new ShowEvent(false));
                        }
                    }
                    break;
                case 12:
                    break;
                case 13:
                    //热点已开启
                    if (!hotspotOrWifiActive) {
                        hotspotOrWifiActive = true;
                        EventBus.getDefault().post(new ShowEvent(true));
                    }
                    break;
            }
        }

    }
}
