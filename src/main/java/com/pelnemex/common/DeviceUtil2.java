/*
 * Helpers for device identity: an app signature digest and check, IMEI, Android ID, the current
 * process name, a derived device hash, and screen size. Reads from telephony, system settings and
 * the running-process list go through AsmPrivacyHookHelper. getImei, getAndroidId and
 * getDeviceHash keep a static in-memory copy once they find a non-empty value. The Android ID and
 * the fallback identifier are also saved under the "base_info" preferences group, and the device
 * hash through DeviceCache, so later launches reuse them.
 */
package com.pelnemex.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnemex.common.business.cache.DeviceCache;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.safe.SafeHash;
import com.pelnemex.common.storage.PreferencesHelper;
import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备用util
 */
public class DeviceUtil2 {
    private static final String TAG = "DeviceUtil";

    /**
     * These caches are filled only with non-empty values, so an empty result makes the next call
     * try again.
     */
    private static String cachedDeviceHash;
    private static String cachedAndroidId;
    private static String cachedImei;

    /**
     * 签名获取
     *
     * @param context     context
     * @param packageName 包名
     * @param type        摘要算法
     * @return byte
     */
    private static byte[] getSignatureDigest(Context context, String packageName, String type) {
        // Only the first signing certificate is digested. A missing package, an empty signature
        // list or an unknown algorithm name all lead to the empty array returned at the end.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            int length = signatures.length;
            if (length > 0) {
                Signature signature = signatures[0];
                final MessageDigest md = MessageDigest.getInstance(type);
                md.update(signature.toByteArray());
                return md.digest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 获取签名Hash值
     *
     * @param context     context
     * @param packageName 包名
     * @return string
     */
    public static String getSignatureHash(Context context, String packageName) {
        // MD5 digest of the first signing certificate, turned into hex by SafeHash.toHex. If toHex
        // throws, the result is "".
        byte[] signature = getSignatureDigest(context, packageName, "MD5");
        try {
            return SafeHash.toHex(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断签名是否无误
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSignatureValid(Context context) {
        // String.equals is exact and case-sensitive, so the hex text must match one of the two
        // constants character for character.
        String signature = getSignatureHash(context, context.getPackageName());
        String sig1 = "82a45919ce5501ac2bf4aee3679d793e";
        String sig2 = "c1b6c487c08b5e15c4306f74a0f5fb88";
        return (sig1.equals(signature) || sig2.equals(signature));
    }

    /**
     * 获取IMEI
     *
     * @param context context
     * @return imei
     */
    public static String getImei(Context context) {
        // Reads the in-memory copy first, so the telephony lookup runs only until a non-empty IMEI
        // has been found.
        String imei = cachedImei;
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = loadImei(context);
        if (!TextUtils.isEmpty(imei)) {
            cachedImei = imei;
        }
        return imei;
    }

    /**
     * 获取AndroidId
     *
     * @param context context
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // Same caching pattern as getImei. loadAndroidId also checks preferences before it asks
        // the system.
        String androidId = cachedAndroidId;
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = loadAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            cachedAndroidId = androidId;
        }
        return androidId;
    }

    /**
     * 获取当前进程名称
     *
     * @param context context
     * @return process name
     */
    public static String getProcessName(Context context) {
        // Returns the name of the entry whose pid matches this process, or "" when no entry
        // matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : AsmPrivacyHookHelper.getRunningAppProcesses(mActivityManager)) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String loadImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int sdk = Build.VERSION.SDK_INT;

            // Above API 26 the IMEI call is used; on 26 and below, getDeviceId is used. If either
            // returns empty, API 23 and later also try slot 0. An exception is logged and the
            // value found so far is returned.
            if (sdk > Build.VERSION_CODES.O) {
                imei = AsmPrivacyHookHelper.getImei(telephonyManager);
            } else {
                imei = AsmPrivacyHookHelper.getDeviceId(telephonyManager);
            }
            if (TextUtils.isEmpty(imei)) {
                if (sdk >= Build.VERSION_CODES.M) {
                    imei = AsmPrivacyHookHelper.getDeviceIdInt(telephonyManager, 0);
                }
            }
        } catch (Exception e) {
            Logger.errorTagged(TAG, "loadIMEI fail：" + e.getMessage());
        }
        return imei;
    }

    private static String loadAndroidId(Context context) {
        String androidId = "";
        try {
            // The stored value comes first, then Settings.System, then Settings.Secure. Only a
            // non-empty result is saved, so a failed lookup is tried again on the next call.
            androidId = PreferencesHelper.getInstance().getString3("base_info", "KEY_ANDROID_ID", "");
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }

            androidId = AsmPrivacyHookHelper.getSystemString(context.getContentResolver(), Settings.System.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = AsmPrivacyHookHelper.getSecureString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            if (!TextUtils.isEmpty(androidId)) {
                PreferencesHelper.getInstance().putString("base_info", "KEY_ANDROID_ID", androidId);
            }

            Logger.debugTagged(TAG, "loadAndroidId ANDROID_ID: " + androidId);
        } catch (Exception e) {
            Logger.errorTagged(TAG, "loadAndroidId fail：" + e.getMessage());
        }

        return androidId;
    }


    /**
     * Returns "35" followed by the last digit of the length of each Build string. For example,
     * BRAND "google" has length 6 and adds 6. With calculate the result has 15 digits, with a 9
     * after the BRAND digit; without it the result has 14. Any exception makes the result "".
     */
    private static String buildValue(boolean calculate) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("35");
            sb.append(Build.BOARD.length() % 10);
            sb.append(Build.BRAND.length() % 10);
            if (calculate) {
                sb.append(9);
            }
            sb.append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10)
                    .append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10)
                    .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10)
                    .append(Build.TYPE.length() % 10).append(Build.USER.length() % 10);
            return sb.toString();
        } catch (Exception e) {
            Logger.errorTagged(TAG, "calculateBuildValue:" + e.getMessage());
            return "";
        }

    }


    /**
     * 计算 Serial hash
     *
     * @param context context
     * @return Serial hash
     */
    private static String calculateDeviceHash(Context context) {
        // The build digits followed by the serial or stored identifier are hashed by
        // SafeHash.hash. The same inputs always give the same hash.
        return SafeHash.hash(buildValue(true) + getSerialOrUuid(context));
    }

    /**
     * 获取设备hash，优先使用内存和本地缓存
     */
    private static String getDeviceHash(Context context) {
        // Lookup order: the in-memory copy, then DeviceCache, then a fresh calculation that is
        // written to both.
        String deviceId = cachedDeviceHash;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        /**
         * 读取缓存
         */
        deviceId = DeviceCache.getDeviceHash(context);
        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceHash = deviceId;
            Logger.debugTagged(TAG, "cache device hash: " + deviceId);
            return deviceId;
        }
        synchronized (DeviceUtil2.class) {
            //Serial hash
            deviceId = calculateDeviceHash(context);
            cachedDeviceHash = deviceId;
            DeviceCache.saveDeviceHash(context, deviceId);
            Logger.debugTagged(TAG, "calculate device hash: " + deviceId);
            return deviceId;
        }
    }


    /**
     * 旧系统返回Build.SERIAL，否则返回缓存的或新生成的唯一标识
     */
    private static String getSerialOrUuid(Context context) {
        // On API 26 and below, Build.SERIAL is returned directly. Above that, the stored
        // identifier is used; if there is none, the Android ID; if that is empty, a random UUID.
        // The chosen value is saved so later calls return it even if the Android ID changes. A
        // failed save is only logged.
        if (Build.VERSION.SDK_INT <= 26) {
            return Build.SERIAL;
        }
        String sn = PreferencesHelper.getInstance().getString3("base_info", "KEY_UNIQUE_UUID", "");
        Logger.debugTagged(TAG, "instanceId CACHE: " + sn);
        if (!TextUtils.isEmpty(sn)) {
            return sn;
        }
        //get android_id
        sn = getAndroidId(context);
        if (TextUtils.isEmpty(sn)) {
            sn = UUID.randomUUID().toString();
            Logger.debugTagged(TAG, "instanceId UUID: " + sn);
        }
        try {
            PreferencesHelper.getInstance().putString("base_info", "KEY_UNIQUE_UUID", sn);
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getSerialId SAVE: " + e.getMessage());
        }
        return sn;
    }

    /**
     * Returns the same hash as getDeviceId.
     */
    public static String getDeviceKey(Context context) {
        return getDeviceHash(context);
    }


    /**
     * get device id.
     */
    public static String getDeviceId(Context context) {
        return getDeviceHash(context);
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Comes from the current resources' display metrics, so the value follows the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
