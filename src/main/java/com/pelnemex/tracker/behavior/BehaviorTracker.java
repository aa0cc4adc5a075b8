/*
 * Sends an attribution event as an asynchronous GET request to a remote log store, gated by a
 * static enabled flag. uploadAttribution checks the flag first. buildAttributionRequest then
 * appends the app id, app type, action and conversion data to the app and device fields that
 * createBaseRequest puts on a fresh builder. enqueueRequest hands the built request to the HTTP
 * library's asynchronous execute, with a callback that records the status and logs failures.
 */
package com.pelnemex.tracker.behavior;

import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.TimeUtil;
import com.pelnemex.common.function.AppInfo;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.TrackerManager;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 阿里云用户行为日志
 */
public class BehaviorTracker {

    /**
     * Prefix of the log line written in onError.
     */
    private static String TAG = "BehaviorHelper";
    /**
     * Read only through isEnabled; while it is false, uploadAttribution returns before any request
     * is built.
     */
    private static boolean enabled = false;

    public static void uploadAttribution(String appId, String appType, String conversionData) {
        if (!isEnabled()) {
            return;
        }
        com.zhy.http.okhttp.builder.GetBuilder builder = buildAttributionRequest(appId, appType, conversionData);
        enqueueRequest(builder);
    }

    private static com.zhy.http.okhttp.builder.GetBuilder buildAttributionRequest(String appId, String appType, String conversionData) {
        // The base builder already carries the URL and device parameters; the four attribution
        // parameters go on the same builder.
        com.zhy.http.okhttp.builder.GetBuilder builder = createBaseRequest();
        builder.addParams("app_id", appId)
                .addParams("app_type", appType)
                .addParams("action", "attribution")
                .addParams("conversion_data", conversionData);
        return builder;
    }

    private static com.zhy.http.okhttp.builder.GetBuilder createBaseRequest() {
        // Device id and app version are looked up through TrackerManager's application context on
        // every call, not cached here.
        String deviceId = DeviceUtil2.getDeviceId(TrackerManager.getAppContext());
        String appVersion = AppInfo.getVersionName(TrackerManager.getAppContext());
        String systemOsVersion = Build.VERSION.RELEASE;
        // An empty release value, or the literal text "null" in any letter case, is sent as "0.0".
        if (TextUtils.isEmpty(systemOsVersion) || systemOsVersion.equalsIgnoreCase("null")) {
            systemOsVersion = "0.0";
        }
        return com.zhy.http.okhttp.HttpManager.getBuilder()
                .url("https://wx-user-behavior.cn-hongkong.log.aliyuncs.com/logstores/android-attribution/track?APIVersion=0.6.0")
                .addParams("app_version", appVersion)
                .addParams("device_id", deviceId)
                .addParams("device_brand", Build.BRAND)
                .addParams("device_model", Build.MODEL)
                .addParams("os_version", systemOsVersion)
                .addParams("os_lang", TimeUtil.getLocaleTag());
    }

    /**
     * Fire-and-forget. The caller gets no result, and the exception passed to onError is only logged,
     * never retried.
     */
    private static void enqueueRequest(com.zhy.http.okhttp.builder.GetBuilder builder) {
        builder.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            private int statusCode;

            @Override
            public boolean validateReponse(Response response, int id) {
                // Records the HTTP status, then leaves the success decision to the parent
                // implementation.
                statusCode = response.code();
                return super.validateReponse(response, id);
            }

            // A successful body is ignored; only failures produce output.
            @Override
            public void onResponse(String response, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.errorWithThrowable(e, TAG + " asyncUploadTrack onError: ");
            }
        });
    }

    private static boolean isEnabled() {
        return enabled;
    }
}
