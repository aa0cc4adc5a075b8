/*
 * Sets up the WxBehavior behavior logger with a log endpoint, credentials and two kinds of extra
 * fields attached to events. Static extras such as channel, app version and device model are
 * computed once in initAnalytics. The ExtraProvider is asked separately for the device key,
 * language and network type, which can change while the app runs. updateChannel rewrites the
 * Channel entry in the stored extras once they exist.
 */
package com.pelnemex.baselib.tv.mirrormanager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelnemex.baselib.tv.AppSession;
import com.pelnemex.baselib.tv.utils.NetworkTypeUtils;
import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.LanguageUtil;
import com.pelnemex.wxbehavior.WxBehavior;
import com.pelnemex.wxbehavior.api.LogLevel;
import com.pelnemex.wxbehavior.config.Credentials;
import com.pelnemex.wxbehavior.config.LogConfig;

import java.util.HashMap;
import java.util.Map;

public class MirrorAnalytics {

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    private static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void initAnalytics(Application application) {
        LogConfig config = new LogConfig("cn-hongkong.log.aliyuncs.com",
                "wx-user-behavior", "387");
        Credentials credentials =
                new Credentials("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        Map<String, String> map = new HashMap<>();
        // The channel starts as the session token; updateChannel can replace it later.
        map.put("Channel", AppSession.token);
        // Prefixed with V, so a version name of 2.1.0 becomes V2.1.0.
        map.put("Version", "V"+getVersionName(application.getApplicationContext()));
        // Concatenating with an empty string turns the int into text, so a version code of 120
        // becomes "120".
        map.put("VersionCode", ""+getVersionCode(application.getApplicationContext()));
        // Manufacturer followed by the model in parentheses, for example Maker(Model1).
        map.put("DeviceModel", Build.MANUFACTURER + "("+Build.MODEL+")");
        map.put("OSVersion", Build.VERSION.RELEASE);
        WxBehavior.getInstance().initWithConfig(application, config)
                .setAccessKey(credentials).setExtras(map).setExtraProvider(new WxBehavior.ExtraProvider() {
                    @Override
                    public Map<String, String> provide() {
                        // Built anew on every call, so it reflects the language and network type
                        // at the moment the provider is asked.
                        Map<String, String> map = new HashMap<>();
                        map.put("UserUUID", DeviceUtil2.getDeviceKey(application));
                        map.put("CurrentLanguage", LanguageUtil.getLanguage2());
                        map.put("NetworkType", NetworkTypeUtils.getNetworkTypeName());
                        return map;
                    }
                }).setLogCallback(new WxBehavior.LogCallback() {
            @Override
            public void onLog(LogLevel logLevel, String s, String s1, int i, int i1) {

            }
        });
    }

    public static void updateChannel(String channel) {
        // The existing map is changed in place and set again, so the other extras are kept and
        // only Channel changes; when getExtras returns null, nothing happens.
        Map<String, String> mapInfo = WxBehavior.getInstance().getExtras();
        if (mapInfo != null) {
            mapInfo.put("Channel", channel);
            WxBehavior.getInstance().setExtras(mapInfo);
        }
    }
}
