package com.pelnemex.plugin.asm.privacy;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The one door to the device identifiers: until agreePrivacy() (the user accepted the privacy
 * policy) they read as empty, afterwards the calls pass through to the platform.
 */
public final class AsmPrivacyHookHelper {
    public static final AsmPrivacyHookHelper INSTANCE = new AsmPrivacyHookHelper();

    private static volatile boolean agreed;

    private AsmPrivacyHookHelper() {
    }

    public void agreePrivacy() {
        agreed = true;
    }

    public static boolean isAgreed() {
        return agreed;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getImei(TelephonyManager manager) {
        return agreed ? manager.getImei() : "";
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getDeviceId(TelephonyManager manager) {
        return agreed ? manager.getDeviceId() : "";
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getDeviceIdInt(TelephonyManager manager, int slot) {
        return agreed ? manager.getDeviceId(slot) : "";
    }

    public static String getSystemString(ContentResolver resolver, String name) {
        return agreed ? Settings.System.getString(resolver, name) : "";
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        return agreed ? Settings.Secure.getString(resolver, name) : "";
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws java.net.SocketException {
        return agreed ? networkInterface.getHardwareAddress() : null;
    }
}
