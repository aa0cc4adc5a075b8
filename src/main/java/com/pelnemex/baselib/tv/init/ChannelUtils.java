/*
 * Decides whether the app should treat this install as a Chinese-language, non-Google channel, and
 * whether that applies on the first launch.
 */
package com.pelnemex.baselib.tv.init;

import android.content.Context;

import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.common.TimeUtil;

public class ChannelUtils {

    /**
     * 非 google 渠道且语言为中文
     */
    public static boolean isChinaChannel(Context context, String channel) {
        // A null channel never counts as a Chinese channel.
        if (channel == null) {
            return false;
        }
        try {
            // The match is case-sensitive and anywhere in the string, so "google_play" and
            // "xgooglex" both return false.
            if (channel.contains("google")) {
                return false;
            }
            // Only the exact code "zh" passes; any other language or an exception returns false.
            return "zh".equals(TimeUtil.getLanguage3());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 中文渠道且首次打开应用
     */
    public static boolean isChinaChannelEnabled(Context context, String channel) {
        boolean isChinaChannel = false;
        try {
            // The first SettingManager call loads stored settings, so this reads the persisted
            // first-open flag.
            boolean firstOpenApp = SettingManager.getInstance().isFirstOpenApp();
            if (isChinaChannel(context, channel) && firstOpenApp) {
                isChinaChannel = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChinaChannel;
    }
}
