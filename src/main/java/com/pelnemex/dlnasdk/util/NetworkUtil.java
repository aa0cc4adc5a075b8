/*
 * Finds this device's IPv4 addresses by walking every network interface, and picks one of them as
 * the local address. getAllIpAddress builds a map from interface name to address, skipping
 * loopback and IPv6 entries. getLocalIp reads that map and prefers an interface whose name
 * contains "wlan". Errors during enumeration are logged, and whatever was collected before them is
 * returned.
 */
package com.pelnemex.dlnasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtil {

    /**
     * 获取所有ip（①、循环枚举所有网络接口，②、枚举接口所有非回环IPv4地址）
     */
    public static Map<String, String> getAllIpAddress() {
        Map<String, String> mIpMaps = new HashMap<>();
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interface exists, so an empty map is
            // returned.
            if (enNetI == null) {
                return mIpMaps;
            }
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                WXCastLog.i("tag", "网络名字：" + netI.getDisplayName());
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress != null && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        final String ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip)) {
                            // The key falls back from the display name to the interface name, and
                            // then to the current map size as text, e.g. "0" for the first entry.
                            String name = netI.getDisplayName();
                            if(TextUtils.isEmpty(name)){
                                name = netI.getName();
                            }
                            if(TextUtils.isEmpty(name)){
                                name = ""+mIpMaps.size();
                            }
                            // Keys are per interface, so an interface with two IPv4 addresses
                            // keeps only the last one enumerated.
                            mIpMaps.put(name, ip);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            WXCastLog.e(ex, "getLocalIpAddress() ex");
        }
        WXCastLog.d("DLNANetWorkUtil", " getAllIpAddress : " + mIpMaps);
        return mIpMaps;
    }

    /**
     * HashMap order is unspecified. The result is the first address found under a key containing
     * "wlan"; otherwise it is the address of whichever entry is visited last. An empty map gives
     * "".
     */
    public static String getLocalIp(Context context) {
        Map<String, String> stringStringMap = NetworkUtil.getAllIpAddress();
        String localIp = "";
        if (!stringStringMap.isEmpty()) {
            for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                localIp = entry.getValue();
                if (entry.getKey().contains("wlan")) break;
            }
        }
        WXCastLog.i("DLNANetWorkUtil", "get ip:" + localIp);
        return localIp;
    }

}
