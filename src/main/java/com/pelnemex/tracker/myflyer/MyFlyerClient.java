/*
 * Posts attribution and event requests to the flyer backend and turns each reply into a
 * ConversionListener call. The public entry points only schedule work: attributeDevice queues
 * postAttribution on a named pool, and the track methods queue postEvent on the primary pool, so
 * listeners run on those threads. postEvent needs the attribution id held by AttributionManager.
 * Both posts parse the body with Gson and route it through dispatchResponse, and any exception
 * becomes onConversionDataFail(null).
 */
package com.pelnemex.tracker.myflyer;

import android.text.TextUtils;

import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AttributionResponse;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class MyFlyerClient {
    /**
     * Constant names are sent as the action value through name(), so renaming a constant changes
     * what the server receives.
     */
    public enum EventType {
        activate,
        register,
        login,
        cart,
        checkout,
        purchase,
    }

    public interface ConversionListener {
        void onConversionSuccess(AttributionResponse.DataBean conversionData);

        void onConversionDataFail(String error);
    }

    private static String buildEventJson(EventType eventType, Map<String, Object> data) {
        try {
            JSONObject actionJson = new JSONObject();
            actionJson.put("action", eventType.name());
            // A null or empty map leaves out the data key: activate with null data yields
            // {"action":"activate"}.
            if (data != null && data.size() > 0) {
                JSONObject dataJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    dataJson.put(entry.getKey(), entry.getValue());
                }
                actionJson.put("data", dataJson);
            }
            return actionJson.toString();
        } catch (Exception e) {
            Logger.debugTagged("MyFlyerClient", "getParamJson fail:" + e.getMessage());
            return null;
        }
    }

    private static void postAttribution(String paramJson, ConversionListener listener) {
        String requestUrl = buildUrl("/attributions/client");
        com.zhy.http.okhttp.builder.CustomBuilder requestBuilder = com.zhy.http.okhttp.HttpManager.customBuilder()
                .url(requestUrl);
        requestBuilder.content(paramJson);
        // Declared outside the try so the catch can log any body read before parsing failed; it
        // stays null if the request itself threw.
        String responseBody = null;
        try {
            // Synchronous execute; it blocks the caller, which is a pool thread when the call
            // comes through postAttributionAsync.
            responseBody = requestBuilder.build().execute().body().string();
            AttributionResponse response = new Gson().fromJson(responseBody, AttributionResponse.class);
            Logger.debugTagged("MyFlyerClient", "postAttribution response: " + responseBody);
            dispatchResponse(response, listener);
        } catch (Exception e) {
            Logger.errorWithThrowable(e, "MyFlyerClient postAttribution fail: " + responseBody);
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
        }
    }

    private static void postEvent(EventType eventType, Map<String, Object> data, ConversionListener listener) {
        AttributionResponse.DataBean conversion = AttributionManager.getInstance().getAttribution();
        // Without a cached record whose id passes isIdValid, no request is sent and the listener
        // gets a null error, which AttributionManager treats as a failure without clearing
        // preferences.
        if (conversion == null || !conversion.isIdValid()) {
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
            return;
        }
        String attributionId = conversion.id;
        String paramJson = buildEventJson(eventType, data);
        if (TextUtils.isEmpty(paramJson)) {
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
            return;
        }
        Logger.debugTagged("MyFlyerClient", "postEvent action: " + paramJson);
        // The attribution id is the last path segment, giving "/attributions/client/" followed by
        // the id.
        String requestUrl = buildUrl("/attributions/client/" + attributionId);
        com.zhy.http.okhttp.builder.CustomBuilder requestBuilder = com.zhy.http.okhttp.HttpManager.customBuilder()
                .url(requestUrl);
        requestBuilder.content(paramJson);
        String responseBody = null;
        try {
            responseBody = requestBuilder.build().execute().body().string();
            AttributionResponse response = new Gson().fromJson(responseBody, AttributionResponse.class);
            Logger.debugTagged("MyFlyerClient", "postEvent response: " + responseBody);
            dispatchResponse(response, listener);
        } catch (Exception e) {
            Logger.errorWithThrowable(e, "MyFlyerClient postEvent fail: " + responseBody);
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
        }
    }

    private static void dispatchResponse(AttributionResponse response, ConversionListener listener) {
        if (listener == null) {
            return;
        }
        // Gson returns null for an empty body, which ends up here as a failure.
        if (response == null) {
            listener.onConversionDataFail(null);
            return;
        }
        // 402 is the only status mapped to the "attribution_does_not_exist" error; any other
        // status goes to onConversionSuccess with response.data, which may be null.
        if (response.status == 402) {
            listener.onConversionDataFail("attribution_does_not_exist");
        } else {
            listener.onConversionSuccess(response.data);
        }
    }

    /**
     * The path is appended with no separator, so callers pass paths that begin with "/".
     */
    public static String buildUrl(String path) {
        return "https://aw.aoscdn.com/base/flyer" + path;
    }

    public static void trackActivate(ConversionListener listener) {
        trackEventWithCallback(EventType.activate, null, listener);
    }

    public static void attributeDevice(String params, ConversionListener listener) {
        postAttributionAsync(params, listener);
    }

    private static void postAttributionAsync(String params, ConversionListener listener) {
        ThreadPoolManager.getPool("MyFlyerClient").execute(new Runnable() {
            @Override
            public void run() {
                postAttribution(params, listener);
            }
        });
    }

    /**
     * trackEvent and trackEventWithData pass no listener, so the outcome is only logged.
     */
    public static void trackEvent(EventType eventType) {
        trackEventAsync(eventType, null, null);
    }

    public static void trackEventWithData(EventType eventType, Map<String, Object> data) {
        trackEventAsync(eventType, data, null);
    }

    public static void trackEventWithCallback(EventType eventType, Map<String, Object> data, ConversionListener listener) {
        trackEventAsync(eventType, data, listener);
    }

    private static void trackEventAsync(EventType eventType, Map<String, Object> data, ConversionListener listener) {
        ThreadPoolManager.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                postEvent(eventType, data, listener);
            }
        });
    }
}
