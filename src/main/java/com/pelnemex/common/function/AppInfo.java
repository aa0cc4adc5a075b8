/*
 * Reads app facts from the Android package and display services: the distribution channel,
 * manifest meta-data, the physical screen size and the version name. Version name and resolution
 * are kept in static fields after the first successful lookup, so later calls skip the system
 * services. The channel and meta-data are read afresh on every call. getChannel uses getMetaData
 * as its fallback.
 */
package com.pelnemex.common.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.android.walle.WalleChannelReader;

/**
 * Description: get the app version and channel
 */
public class AppInfo {
    /**
     * Cached results shared by all callers; they are filled only on success, so a failed lookup is
     * tried again on the next call.
     */
    private static String versionName;
    private static int versionCode;
    private static String resolution;

    /**
     * @param context Application Context
     * @return String
     * <p/>
     * Description: get the app channel
     */
    public static String getChannel(Context context) {
        // Starts as null, so an exception from the channel reader yields null; if the meta-data
        // fallback throws instead, the empty reader result is returned.
        String channel = null;
        try {
            channel = WalleChannelReader.getChannel(context);
            if (TextUtils.isEmpty(channel)) {
                // Falls back to the manifest meta-data entry named category when the packaged
                // channel is missing or empty.
                channel = getMetaData(context, "category");
            }
        }catch (Exception e){}
        return channel;
    }

    /**
     * @param context 应用上下文
     * @param key     meta-data的key
     * @return meta-data的value, 若未找到, 则返回null
     */
    public static String getMetaData(Context context, String key) {
        String resultData = null;
        // A null context or an empty key skips the lookup and returns null. A missing key, or a
        // value not stored as a String, also gives null from Bundle.getString.
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle metaData = applicationInfo.metaData;
                        if (metaData != null) {
                            resultData = metaData.getString(key);
                        }
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }


    /**
     * @return the real screen size as "short side * long side", or an empty string on failure
     */
    @SuppressLint("NewApi")
    public static String getResolution(Context context) {
        if (!TextUtils.isEmpty(resolution)) return resolution;
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics measures the whole display, including areas such as system bars that
            // getMetrics would leave out.
            manager.getDefaultDisplay().getRealMetrics(displayMetrics);
            int width = displayMetrics.widthPixels, height = displayMetrics.heightPixels;
            // Puts the short side first, so portrait 1080x2340 and landscape 2340x1080 both become
            // "1080 * 2340".
            if (width >= height) {
                width = displayMetrics.heightPixels;
                height = displayMetrics.widthPixels;
            }
            resolution = String.format("%d * %d", width, height);
            return resolution;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param context Application Context
     * @return version name, or an empty string on failure
     * @info get the app versionName
     */
    public static String getVersionName(Context context) {
        // A null or empty versionName does not count as cached, so the package is queried again on
        // each call.
        if (!TextUtils.isEmpty(versionName)) return versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode is stored as a side effect of the same package lookup.
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
