/*
 * Assembles the request bodies for the support features: form fields for a feedback submission, a
 * JSON usage report covering one time span, and the parameters of an update check. Each builder
 * reads the product id, app type and version from ApiClient, and the locale from TimeUtil and
 * LanguageCodes, at call time, so the result follows the current settings.
 */
package com.pelnemex.support.data;

import android.content.Context;
import android.os.Build;

import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.LanguageCodes;
import com.pelnemex.common.TimeUtil;
import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.common.function.AppInfo;
import com.pelnemex.support.config.ProductConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostData {

    /**
     * Because the map is a LinkedHashMap, iterating it yields the fields in the order they are put
     * here. pro_name is null when the product id is not registered in ProductConfig.
     */
    public static Map<String, String> getFeedbackData(Context context, String email, String content, boolean isEnglish) {
        String appLanguage = LanguageCodes.getLanguageName(Locale.getDefault().getLanguage());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pro_id", ApiClient.getAppConfig().getProductId());
        data.put("pro_name", ProductConfig.getProductName(ApiClient.getAppConfig().getProductId()));
        data.put("pro_version", getAppVersion());
        data.put("pro_language", appLanguage);
        data.put("os_version", getOsVersion());
        data.put("os_language", TimeUtil.getLocaleTag());
        data.put("os_resolution", AppInfo.getResolution(context));
        data.put("contact", email);
        // type is 0 for English feedback and 1 otherwise, while feedback_type is always 1.
        data.put("type", isEnglish ? "0" : "1");
        data.put("feedback_type", "1");
        data.put("description", content);
        return data;
    }


    /**
     * Returns the JSON text, or null if any put throws JSONException, so callers must handle null.
     * The start and end times are written exactly as passed in.
     */
    public static String getReportData(Context context, long startTime, long endTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("product_id", ApiClient.getAppConfig().getProductId());
            jsonObject.put("device_hash", DeviceUtil2.getDeviceKey(context));
            jsonObject.put("user_id", 0);
            jsonObject.put("device_id", 0);
            jsonObject.put("email", "");
            jsonObject.put("apptype", ApiClient.getAppConfig().getAppType());
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("app_version", getAppVersion());
            jsonObject.put("os_version", getOsVersion());
            jsonObject.put("os_language", TimeUtil.getLocaleTag());
            jsonObject.put("ui_language_code", LanguageCodes.toLanguageCode(TimeUtil.getLocaleTag()));
            jsonObject.put("device_brand", Build.BRAND);
            jsonObject.put("device_model", Build.MODEL);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, String> getUpdateData() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("product_id", ApiClient.getAppConfig().getProductId());
        data.put("apptype", ApiClient.getAppConfig().getAppType());
        data.put("language", LanguageCodes.toLanguageCode(TimeUtil.getLocaleTag()));
        data.put("version", ApiClient.getAppInfo().getVersionName());
        data.put("platform", "android");
        return data;
    }

    /**
     * Example: version name 3.1.0 with suffix b gives v3.1.0b.
     */
    private static String getAppVersion() {
        return "v" + ApiClient.getAppInfo().getVersionName() + ApiClient.getAppConfig().getVersionSuffix();
    }

    private static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
