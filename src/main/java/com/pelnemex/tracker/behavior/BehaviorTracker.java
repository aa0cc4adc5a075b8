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

    private static String TAG = "BehaviorHelper";
    private static boolean enabled = false;

    /**
     * Sends one attribution record. While tracking is disabled it returns before any device
     * identifier is read or a request is built.
     */
    public static void uploadAttribution(String appId, String appType, String conversionData) {
        if (!isEnabled()) {
            return;
        }
        com.zhy.http.okhttp.builder.a builder = buildAttributionRequest(appId, appType, conversionData);
        enqueueRequest(builder);
    }

    private static com.zhy.http.okhttp.builder.a buildAttributionRequest(String appId, String appType, String conversionData) {
        com.zhy.http.okhttp.builder.a builder = createBaseRequest();
        builder.d("app_id", appId)
                .d("app_type", appType)
                .d("action", "attribution")
                .d("conversion_data", conversionData);
        return builder;
    }

    /**
     * Fields shared by every behavior record: app version, device id, brand, model, OS version and
     * locale tag.
     */
    private static com.zhy.http.okhttp.builder.a createBaseRequest() {
        String deviceId = DeviceUtil2.getDeviceId(TrackerManager.getAppContext());
        String appVersion = AppInfo.getVersionName(TrackerManager.getAppContext());
        String systemOsVersion = Build.VERSION.RELEASE;
        // Build.VERSION.RELEASE can be empty or the literal text "null". Both are sent as "0.0",
        // so os_version always holds a version-like value.
        if (TextUtils.isEmpty(systemOsVersion) || systemOsVersion.equalsIgnoreCase("null")) {
            systemOsVersion = "0.0";
        }
        return com.zhy.http.okhttp.a.c()
                .c("https://wx-user-behavior.cn-hongkong.log.aliyuncs.com/logstores/android-attribution/track?APIVersion=0.6.0")
                .d("app_version", appVersion)
                .d("device_id", deviceId)
                .d("device_brand", Build.BRAND)
                .d("device_model", Build.MODEL)
                .d("os_version", systemOsVersion)
                .d("os_lang", TimeUtil.getLocaleTag());
    }

    /**
     * Fire-and-forget. The caller gets no result, and the exception passed to d is only logged,
     * never retried.
     */
    private static void enqueueRequest(com.zhy.http.okhttp.builder.a builder) {
        builder.f().c(new com.zhy.http.okhttp.callback.b() {
            private int statusCode;

            @Override
            public boolean g(Response response, int id) {
                statusCode = response.code();
                return super.g(response, id);
            }

            @Override
            public void e(String response, int id) {
            }

            @Override
            public void d(Call call, Exception e, int id) {
                Logger.errorWithThrowable(e, TAG + " asyncUploadTrack onError: ");
            }
        });
    }

    private static boolean isEnabled() {
        return enabled;
    }
}
