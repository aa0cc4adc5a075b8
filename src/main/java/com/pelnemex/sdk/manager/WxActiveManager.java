/*
 * Records and checks SDK activation for a package and protocol version. active either copies a
 * preset configuration from ServiceConfigMap, found under the key packageName_version, or posts an
 * encrypted request to the codes endpoint. In both cases it stores a string in ActiveInfoStorage
 * under code + version. isActive and containsFunction read that stored string back, Base64-decode
 * it and parse it into an ActiveResponse. The application field must be set, by getInstance or
 * active, before isActive can report true.
 */
package com.pelnemex.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelnemex.data.cipher.GatewayApi;
import com.pelnemex.sdk.config.ApiUrls;
import com.pelnemex.sdk.config.ServiceConfigMap;
import com.pelnemex.sdk.model.ActiveFunction;
import com.pelnemex.sdk.model.ActiveResponse;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.sdk.utils.ActiveInfoStorage;
import com.pelnemex.sdk.utils.ActiveResponseParser;
import com.pelnemex.sdk.utils.HttpUtils;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxActiveManager {
    public static final String PLATFORM = "Android";
    public static final String TAG = "WxActiveManager";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile WxActiveManager instance;
    private Context application;

    private WxActiveManager(Context application) {
        this.application = application;
        ActiveInfoStorage.getInstance().setContext(this.application);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static WxActiveManager getInstance(Context application) {
        if (instance == null) {
            synchronized (WxActiveManager.class) {
                if (instance == null) {
                    instance = new WxActiveManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Preset configurations are stored as given, while network replies are Base64-encoded before
     * they are stored. Presets must therefore already be Base64 text, because the readers decode
     * both kinds the same way.
     */
    public void active(final Application application, final String appid, final String code, final String version, String libVersion) {
        this.application = application;
        if (application == null) {
            WXCastLog.e(TAG, "application == null");
            return;
        }
        WXCastLog.d("WxActive", version + "active version" + libVersion);
        final String deviceId = DeviceUtil.getNewDeviceId(application);

        if (ServiceConfigMap.hasKey(application.getPackageName() + "_" + version)) {
            String activeConfig = ServiceConfigMap.getValue(application.getPackageName() + "_" + version);
            WXCastLog.d("ActiveConfig WxActive", "WxActive success");
            ActiveInfoStorage.getInstance().putString(code + version, activeConfig);
        } else {
            JSONObject jsonObject = new JSONObject();
            // If a put fails, the exception is only printed, and the partly filled object is still
            // encrypted and sent.
            try {
                jsonObject.put("app_id", appid);
                jsonObject.put("code", code);
                jsonObject.put("device_hash", deviceId);
                jsonObject.put("protocol", version);
                jsonObject.put("platform", PLATFORM + Build.VERSION.RELEASE);
                jsonObject.put("version", libVersion);
                jsonObject.put("app_name", getAppName(application));
                jsonObject.put("package_name", application.getPackageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is posted to url, while the signature below is computed over the default
            // codes URL.
            String url = ApiUrls.getSdkCodesUrl();
            final String encrypt = GatewayApi.INSTANCE.encrypt(jsonObject.toString());
            // The encrypted body is signed and sent in the X-Encrypt header
            String signature = GatewayApi.INSTANCE.generateSignatureData(ApiUrls.getDefaultSdkCodesUrl(), "POST", encrypt);
            Map<String, String> headers = new HashMap<String, String>() {{
                put("X-Encrypt", signature);
            }};

            String responseStr = HttpUtils.postJson(url, headers, encrypt);
            responseStr = GatewayApi.INSTANCE.decrypt(responseStr);

            // An empty reply stores nothing, so any entry from an earlier activation stays in
            // place.
            if (!TextUtils.isEmpty(responseStr)) {
                String str = Base64.encodeToString(responseStr.getBytes(), Base64.DEFAULT);
                ActiveInfoStorage.getInstance().putString(code + version, str);
            } else {
                WXCastLog.e("WxActive", "WxActive request fail" + responseStr);
            }
        }

    }

    /**
     * Returns null when nothing is stored under code + version. Otherwise it decodes the Base64
     * entry and passes the text to ActiveResponseParser.
     */
    private ActiveResponse getActiveInfo(String code, String version) {
        String str5 = ActiveInfoStorage.getInstance().getString5(code + version, "");
        if (!TextUtils.isEmpty(str5)) {
            return ActiveResponseParser.parse(new String(Base64.decode(str5.getBytes(), Base64.DEFAULT)));
        }
        return null;
    }

    /**
     * Returns true when the stored response lists a function with exactly this name, or when its
     * function map gives the name the value 1. Any other value, a missing entry or an exception
     * while reading returns false.
     */
    public boolean containsFunction(String function, String code, String version) {
        try {
            List<ActiveFunction> functions = null;
            Map<String, Integer> functionsIntegerMap = null;
            ActiveResponse activeInfo = getActiveInfo(code, version);
            if (activeInfo != null) {
                functions = activeInfo.getData().getFunctions();
                functionsIntegerMap = activeInfo.getData().getFunctionsMap();
            }
            if (functions != null) {
                Iterator<ActiveFunction> it = functions.iterator();
                while (it.hasNext()) {
                    if (it.next().getName().equals(function)) {
                        return true;
                    }
                }
            }

            if (functionsIntegerMap != null) {
                Integer enter = functionsIntegerMap.get(function);
                if (enter != null && enter == 1) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        WXCastLog.d(TAG, "containsFunction " + function + " false");
        return false;
    }

    public ActiveResult isActive(String code, String version) {
        try {
            if (application == null) {
                WXCastLog.e(TAG, "application == null");
                return new ActiveResult(false);
            }

            // A preset configuration for this package and protocol takes precedence
            if (ServiceConfigMap.hasKey(application.getPackageName() + "_" + version)) {
                String activeConfig = ServiceConfigMap.getValue(application.getPackageName() + "_" + version);
                if (!TextUtils.isEmpty(activeConfig)) {
                    // The preset is copied into storage only when nothing is stored yet, so an
                    // entry saved by an earlier active call is kept.
                    String str5 = ActiveInfoStorage.getInstance().getString5(code + version, "");
                    if (TextUtils.isEmpty(str5)) {
                        ActiveInfoStorage.getInstance().putString(code + version, activeConfig);
                    }
                    ActiveResponse response = ActiveResponseParser.parse(new String(Base64.decode(activeConfig.getBytes(), Base64.DEFAULT)));
                    // A preset with status 200 counts as active without any expiry check. Any
                    // other preset result falls through to the stored entry below.
                    if (response != null && response.getStatus() == 200) {
                        return new ActiveResult(true);
                    }
                }
            }

            ActiveResponse response = getActiveInfo(code, version);
            if (response != null && response.getStatus() == 200) {
                // expire_time is in seconds and the check uses <=. With expire_time 100 and a
                // clock of 100000 ms, the code already counts as expired. The log shows the time
                // converted to milliseconds.
                if (response.getData().getExpire_time() <= System.currentTimeMillis() / 1000L) {
                    String errorStr = "SDK激活码过期: " + response.getData().getExpire_time() * 1000L;
                    WXCastLog.e("WxActive", errorStr);
                    return new ActiveResult(false, 2, errorStr);
                } else {
                    return new ActiveResult(true);
                }
            } else {
                // Code 1 means there is no usable stored response. The error text is the decoded
                // stored reply, or empty when nothing is stored.
                String errorStr = "";
                String str5 = ActiveInfoStorage.getInstance().getString5(code + version, "");
                if (!TextUtils.isEmpty(str5)) {
                    errorStr = new String(Base64.decode(str5.getBytes(), Base64.DEFAULT));
                }
                return new ActiveResult(false, 1, errorStr);
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, e.toString());
        }
        // Reached only when an exception was thrown above.
        return new ActiveResult(false);
    }

    /**
     * Returns the label from the package manager, or an empty string if reading it throws.
     */
    private static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Exception e) {
            e.printStackTrace();
            WXCastLog.e(TAG, "getAppName error:" + e.getMessage());
            return "";
        }
    }

}
