/*
 * Finds this device's IPv4 address and a hardware address for it. getLocalIp returns the first
 * non-loopback IPv4 address on a wlan or eth interface, or an empty string. getMacAddressBytes
 * scans the interfaces for a six-byte address that isInvalidMac accepts. It falls back first to
 * the local host address and then to a fixed six-byte value, so it always yields six bytes.
 * getMacAddress formats those bytes as colon-separated uppercase hex.
 */
package com.pelnemex.airplayreceiver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class MacAddressHelper {

    private static MacAddressHelper instance;

    public static MacAddressHelper getInstance() {
        if (instance == null) {
            instance = new MacAddressHelper();
        }
        return instance;
    }

    private MacAddressHelper() {
    }

    /**
     * Interfaces are scanned in enumeration order and the first matching address wins. A
     * SocketException is printed and the method then returns the empty string.
     */
    public static String getLocalIp(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> address = networkInterface.getInetAddresses();
                //如果设备是Android，且是具有无限(wifi)或者有线(eth)网络功能时，获取ip;
                if (networkInterface.getDisplayName().startsWith("wlan") || networkInterface.getDisplayName().startsWith("eth")) {
                    while (address.hasMoreElements()) {
                        InetAddress inetAddress = address.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address && !TextUtils.isEmpty(inetAddress.getHostAddress())) {
                            WXCastLog.d("getMobileIp", "getHostAddress:" + inetAddress.getHostAddress());
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return "";

    }

    private String formatMac(byte[] mac) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte value : mac) {
            // OR-ing with 256 forces a three-digit hex string, so the last two digits keep a
            // leading zero: byte 0x0A gives 0x10A, "10a", then "0A"; byte -1 gives 0x1FF, then
            // "FF".
            String tt = Integer.toHexString(value & 0xFF | 256);
            stringBuilder.append(tt.substring(tt.length() - 2, tt.length()).toUpperCase());
            stringBuilder.append(":");
        }

        // Drops the trailing colon. An empty array would make this index -1 and throw, but
        // getMacAddress always passes six bytes.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public byte[] getMacAddressBytes() {

        try {
            NetworkInterface networkInterface;
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface1 : networkInterfaceList) {
                networkInterface = networkInterface1;
                // Loopback and point-to-point interfaces are skipped. An exception on one
                // interface only moves the scan on to the next interface.
                if ((!networkInterface1.isLoopback()) && !networkInterface1.isPointToPoint()) {
                    try {
                        byte[] rawMacBytes = AsmPrivacyHookHelper.getHardwareAddress(networkInterface);
                        // Missing addresses, addresses that are not six bytes long, and addresses
                        // that isInvalidMac rejects all move the scan to the next interface.
                        if (rawMacBytes == null || rawMacBytes.length != 6)
                            continue;
                        if (!isInvalidMac(rawMacBytes)) return Arrays.copyOfRange(rawMacBytes, 0, 6);
                    } catch (Throwable e) {
                        continue;
                    }
                }
            }
        } catch (Throwable e) {
        }
        try {
            // Fallback to the local host's IP address bytes, sized to six. A four-byte IPv4
            // address gets two trailing zero bytes from the copyOfRange padding.
            return Arrays.copyOfRange(InetAddress.getLocalHost().getAddress(), 0, 6);
        } catch (Throwable e1) {
            // Last resort when even the local host lookup fails, so callers never receive null or
            // a short array.
            return new byte[]{0, (byte) 222, (byte) 173, (byte) 190, (byte) 239, 0};
        }
    }

    public String getMacAddress() {
        return formatMac(getMacAddressBytes());
    }

    /**
     * Rejects an address when the locally administered bit (value 2) of the first byte is set, or
     * when its first three bytes match one of three fixed prefixes. For example, a first byte of
     * 0x02 is rejected. The array must hold at least three bytes.
     */
    public boolean isInvalidMac(byte[] mac) {
        if ((mac[0] & 2) != 0) {
            return true;
        }
        if (mac[0] == 0 && mac[1] == 80 && mac[2] == 86) {
            return true;
        }
        if (mac[0] == 0 && mac[1] == 28 && mac[2] == 66) {
            return true;
        }
        if (mac[0] != 0 || mac[1] != 37 || mac[2] != (byte) 174) {
            return false;
        }
        return true;
    }

}
