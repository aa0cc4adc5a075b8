package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

/**
 * This device's IP address, read once and kept until cachedIp is cleared (the web service does
 * that on each start).
 */
public class IpUtil {
    public static String cachedIp = "";

    public static String getIp(Context context) {
        if (TextUtils.isEmpty(cachedIp)) {
            cachedIp = NetWorkUtil.getIpAddress(context);
        }
        return cachedIp;
    }
}
