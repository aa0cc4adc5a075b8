/*
 * Holds one process-wide attribution record for the device and reports it to a single callback.
 * After init and the setters, start loads the id, result and state last saved in shared
 * preferences. A record whose id passes isIdValid is confirmed by sending an activate event;
 * otherwise device identifiers are collected on a pool thread, serialized to JSON and posted for a
 * new attribution. Both paths answer through conversionListener, which merges a reply into the
 * cached record, saves it and forwards id, result and success to the callback, or on failure
 * forwards the cached record.
 */
package com.pelnemex.tracker.myflyer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.common.TimeUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AttributionResponse;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AttributionManager {
    private final String TAG = "MyFlyerHelper";

    public final int minSdkLevel = Build.VERSION_CODES.M;

    public final int targetSdkLevel = Build.VERSION_CODES.Q;

    private Application application;
    private Context context;
    private String productId;
    private String appType;
    private AttributionCallback callback;
    /**
     * Seeded from preferences by start and replaced by each non-null successful reply;
     * MyFlyerClient.postEvent reads it through getAttribution to get the id for events.
     */
    private AttributionResponse.DataBean attribution;

    /**
     * Shared by the activate path and the attribution path; MyFlyerClient calls it from its pool
     * Runnables, so it runs on worker threads.
     */
    private final MyFlyerClient.ConversionListener conversionListener = new MyFlyerClient.ConversionListener() {

        @Override
        public void onConversionSuccess(AttributionResponse.DataBean conversionData) {
            AttributionResponse.DataBean result = conversionData;
            // A successful reply without data keeps the current record, so the callback still
            // receives the cached id.
            if (result == null) {
                result = attribution;
            } else {
                // Order matters: fillMissingFields reads this.attribution, so the reply is patched
                // and saved before the field is replaced.
                fillMissingFields(result);
                cacheAttribution(context, result);
                attribution = result;
            }
            notifyCallback(result);
        }

        @Override
        public void onConversionDataFail(String error) {
            AttributionResponse.DataBean result = attribution;
            notifyCallback(result);
            // The callback gets the cached record before the stored id and result are cleared; the
            // in-memory field stays as it was, so later events in this process still use it. A
            // null error leaves preferences untouched.
            if ("attribution_does_not_exist".equals(error)) {
                clearCache(context);
            }
        }
    };

    private void notifyCallback(AttributionResponse.DataBean result) {
        if (callback == null) {
            Logger.debugTagged(TAG, "callbackResult mCallback is null !!!");
            return;
        }
        // A null result gives a null id, a null app type and success false; the app type comes
        // from the record's result field.
        String attributionId = result == null ? null : result.id;
        String appType = result == null ? null : result.result;
        boolean success = result != null && result.isAttributeSuccess();
        Logger.debugTagged(TAG, "callbackResult attributionId: " + attributionId + ", appType: " + appType + ", success: " + success);
        callback.onResult(attributionId, appType, success);
    }

    private void fillMissingFields(AttributionResponse.DataBean result) {
        // Only a reply whose id fails isIdValid is patched. It takes the cached id, and takes the
        // cached state only if its own state is not successful and the cached one is. The result
        // string always stays the reply's own.
        if (result == null || result.isIdValid()) {
            return;
        }
        AttributionResponse.DataBean cache = this.attribution;
        if (cache == null) {
            return;
        }
        result.id = cache.id;
        if (!result.isStateSuccess() && cache.isStateSuccess()) {
            result.state = cache.state;
        }
    }

    /**
     * Preferences file and keys for the saved record: id and result are stored as strings, state
     * as an int.
     */
    private final String configName = "MyflyerConfig";
    private final String idCacheKey = "AttributionIdCache";
    private final String resultCacheKey = "AttributionResultCache";
    private final String stateCacheKey = "AttributionStateCache";

    private AttributionResponse.DataBean loadCachedAttribution(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            String id = preferences.getString(idCacheKey, null);
            String result = preferences.getString(resultCacheKey, null);
            // Missing keys give a record with null id, null result and state -1, so a record is
            // returned unless reading throws; start then routes on isIdValid.
            int state = preferences.getInt(stateCacheKey, -1);
            return new AttributionResponse.DataBean(id, result, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void clearCache(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
            // Only id and result are removed; the saved state is kept and read back together with
            // a null id on the next start.
            editor.putString(idCacheKey, null);
            editor.putString(resultCacheKey, null);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cacheAttribution(Context context, AttributionResponse.DataBean attribution) {
        // A record with an empty id is not saved, so preferences keep whatever was last stored.
        if (attribution == null || TextUtils.isEmpty(attribution.id)) {
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
            editor.putString(idCacheKey, attribution.id);
            editor.putString(resultCacheKey, attribution.result);
            editor.putInt(stateCacheKey, attribution.state);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildDeviceInfoJson(Context context, String productId, String appType) {
        String hash = DeviceUtil2.getDeviceId(context);
        // OAID lookup with a 6-second timeout, or the value already cached in FlyerUtil;
        // requestAttribution runs this method on a pool thread.
        String oaid = FlyerUtil.fetchOaid(context, 6, TimeUnit.SECONDS);
        String imei = DeviceUtil2.getImei(context);
        String androidId = DeviceUtil2.getAndroidId(context);
        String ua = FlyerUtil.getUserAgent(context);
        try {
            JSONObject identifier = new JSONObject();
            identifier.put("imei", imei);
            identifier.put("oaid", oaid);
            identifier.put("android_id", androidId);
            identifier.put("ua", ua);
            // mac and idfa are always sent as empty strings.
            identifier.put("mac", "");
            identifier.put("idfa", "");

            JSONObject os = new JSONObject();
            os.put("version", Build.VERSION.RELEASE);
            os.put("lang", TimeUtil.getLocaleTag());
            os.put("type", "1");

            JSONObject device = new JSONObject();
            device.put("hash", hash);
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("proid", productId);
            paramsJson.put("apptype", appType);
            paramsJson.put("identifier", identifier);
            paramsJson.put("os", os);
            paramsJson.put("device", device);
            return paramsJson.toString();
        } catch (Exception e) {
            Logger.errorWithThrowable(e, "MyFlyerHelper loadPhoneInfo fail");
        }
        // After a JSON error, null is returned, and requestAttribution passes it unchanged to
        // attributeDevice as the request body.
        return null;
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialization
     * gives every thread the same instance. It keeps the Application context for the life of the
     * process, hence the lint suppression.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public static final AttributionManager INSTANCE = new AttributionManager();
    }

    public static AttributionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AttributionManager() {
    }

    public AttributionResponse.DataBean getAttribution() {
        return attribution;
    }

    /**
     * Must run before start, since start, the listener and requestAttribution all read context
     * from here.
     */
    public AttributionManager init(Application application) {
        this.application = application;
        this.context = application.getApplicationContext();
        return this;
    }

    /**
     * productId and appType are read when requestAttribution's task runs, so set them before
     * start.
     */
    public AttributionManager setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public AttributionManager setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    /**
     * May be set after start; notifyCallback reads the field at delivery time and only logs if it
     * is null.
     */
    public AttributionManager setCallback(AttributionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The cache is read on the calling thread; network work starts only through MyFlyerClient's
     * pools.
     */
    public void start() {
        this.attribution = loadCachedAttribution(context);
        if (attribution != null && attribution.isIdValid()) {
            MyFlyerClient.trackActivate(conversionListener);
        } else {
            requestAttribution();
        }
    }

    /**
     * Collecting identifiers includes the OAID lookup with its timeout, so it runs on the primary
     * pool; attributeDevice then posts from another pool.
     */
    private void requestAttribution() {
        ThreadPoolManager.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                Logger.debugTagged(TAG, "loadPhoneInfo start");
                String paramJson = buildDeviceInfoJson(context, productId, appType);
                Logger.debugTagged(TAG, "loadPhoneInfo infoJson=" + paramJson);
                MyFlyerClient.attributeDevice(paramJson, conversionListener);
            }
        });
    }

    public interface AttributionCallback {

        /**
         * @param attributionId Attribution ID of the current device
         * @param appType       app type from the attribution result
         * @param bIsNewDevice  true if the attribution succeeded
         */
        void onResult(String attributionId, String appType, boolean bIsNewDevice);
    }
}
