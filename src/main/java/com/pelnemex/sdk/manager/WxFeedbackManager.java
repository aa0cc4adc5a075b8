/*
 * Sends a user feedback report. The form fields describe the product, the device language and OS,
 * the contact and the text, and a zip of the log directory is attached when that directory exists.
 * The zip is written to the cache directory under a random hashed name, posted with the fields as
 * a multipart request, and then deleted whatever the reply. The call returns true only when the
 * reply is non-empty.
 */
package com.pelnemex.sdk.manager;

import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.sdk.config.ApiUrls;
import com.pelnemex.sdk.utils.HttpUtils;
import com.pelnemex.common.safe.SafeHash;
import com.pelnemex.support.util.ZipUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.FileUtil;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WxFeedbackManager {
    public static final String TAG = "WxFeedbackManager";
    private static volatile WxFeedbackManager instance;

    private WxFeedbackManager() {
    }

    public static WxFeedbackManager getInstance() {
        if (instance == null) {
            synchronized (WxFeedbackManager.class) {
                if (instance == null) {
                    instance = new WxFeedbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Success is judged only by a non-empty reply; the reply's content is logged but not checked.
     */
    public boolean getFeedbackData(String appVersion, String email, String description) {
        WXCastLog.d(TAG, "getFeedbackData comment:" + description + " contact:" + email);
        String langName = getLangName(Locale.getDefault().getLanguage());
        // LinkedHashMap keeps insertion order, so the fields are handed to postMultipart in the
        // order listed.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pro_id", "505");
        params.put("pro_name", "LetsView Android SDK demo");
        params.put("pro_version", "v" + appVersion);
        params.put("pro_language", langName);
        params.put("os_version", getOsVersion());
        params.put("os_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        params.put("os_resolution", "");
        params.put("contact", email);
        params.put("type", "1");
        params.put("feedback_type", "1");
        params.put("description", description);
        String path = "";
        if (new File(WxCastStorageUtil.LOG_DIR).exists()) {
            // A random UUID is hashed into the file name so that separate reports do not write to
            // the same zip file.
            String logZip = SafeHash.hash(UUID.randomUUID().toString()) + ".zip";
            path = WxCastStorageUtil.CACHE_DIR + File.separator + logZip;
            ZipUtil.zipToFile(new String[]{WxCastStorageUtil.LOG_DIR}, path);
        }
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        String result = HttpUtils.postMultipart(ApiUrls.getFeedbackUrl(), params, null, files);
        // The zip is removed after the upload whether or not it succeeded.
        FileUtil.deleteFileOrDir(files.get(0), true);
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        WXCastLog.d(TAG, "response:" + result);
        return true;
    }

    /**
     * Maps a language code to the name the feedback form expects; null or any code not listed
     * gives English. Only the language part of the default locale is passed in, so zh with any
     * country gives ChineseSimplified.
     */
    private static String getLangName(String language) {
        if (language == null) {
            return "English";
        }
        // Some cases such as cn, hk, tw and jp are country-style codes, mapped alongside the
        // language codes.
        switch (language) {
            case "cn":
            case "hk":
            case "zh":
                return "ChineseSimplified";
            case "cs":
            case "cz":
                return "Czech";
            case "da":
            case "dk":
                return "Danish";
            case "de":
                return "German";
            case "el":
            case "gr":
                return "Greek";
            case "es":
                return "Spanish";
            case "fi":
                return "Finnish";
            case "fr":
                return "French";
            case "hu":
                return "Hungarian";
            case "it":
                return "Italian";
            case "ja":
            case "jp":
                return "Japanese";
            case "ko":
                return "Korean";
            case "nl":
                return "Dutch";
            case "no":
                return "Norwegian";
            case "pl":
                return "Polish";
            case "pt":
                return "Portuguese";
            case "ru":
                return "Russian";
            case "se":
            case "sv":
                return "Swedish";
            case "sl":
                return "Slovenian";
            case "tr":
                return "Turkish";
            case "tw":
                return "ChineseTraditional";
            default:
                return "English";
        }
    }

    private static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

}
