package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;

import com.pelnemex.common.DeviceUtil2;

public class DeviceUtil {
    /**
     * The device hash that the common layer keeps (see DeviceUtil2.getDeviceId).
     */
    public static String getNewDeviceId(Context context) {
        return DeviceUtil2.getDeviceId(context);
    }
}
