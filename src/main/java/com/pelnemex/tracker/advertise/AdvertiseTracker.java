/*
 * Works out an install channel from a cached or freshly fetched advertise record and hands it to a
 * ChannelCallback. loadAdvertiseInfo reads the cached bean from preferences; if the bean lacks
 * track_info, fetchTrackInfo does a blocking GET, the map step caches a usable result, and the
 * subscriber notifies the channel and calls reportInstall. A cache hit notifies the cached apptype
 * and completes with no network call and no install report. Errors anywhere in the chain notify
 * null.
 */
package com.pelnemex.tracker.advertise;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.PreferenceUtil;
import com.pelnemex.common.TimeUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AdvertiseInfo;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class AdvertiseTracker {

    private String tag = "AdvertiseTrackHelper";
    /**
     * Created lazily under a class lock by getInstance.
     */
    private static AdvertiseTracker instance;

    private AdvertiseTracker() {
    }

    public static AdvertiseTracker getInstance() {
        if (instance == null) {
            synchronized (AdvertiseTracker.class) {
                if (instance == null) {
                    instance = new AdvertiseTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards appType, which may be null, to the callback; a null callback is ignored.
     */
    private void notifyChannel(ChannelCallback value, String appType) {
        Logger.debugTagged(tag, "changeAppChannel appType: " + appType);
        if (value != null) {
            value.onChannelChanged(appType);
        }
    }

    /**
     * 获取广告信息
     */
    private Object fetchTrackInfo(Context context) {

        try {
            // Returns either the parsed AdvertiseInfo or the caught Exception instead of throwing,
            // so the map step in loadAdvertiseInfo can tell them apart with instanceof.
            com.zhy.http.okhttp.builder.GetBuilder getBuilder = com.zhy.http.okhttp.HttpManager.getBuilder().url("https://download.vendor-cdn.example/api/client/info");
            getBuilder.addParams("ot", "3");
            getBuilder.addParams("ov", Build.VERSION.RELEASE);
            getBuilder.addParams("mt", String.valueOf(System.currentTimeMillis()));
            getBuilder.addParams("ct", String.valueOf(System.currentTimeMillis()));
            getBuilder.addParams("cl", TimeUtil.getLocaleTag());
            getBuilder.addParams("tz", TimeUtil.getTimeZoneName());
            getBuilder.addParams("sw", String.valueOf(DeviceUtil2.getScreenWidth(context)));
            getBuilder.addParams("sh", String.valueOf(DeviceUtil2.getScreenHeight(context)));
            getBuilder.addParams("pn", DeviceUtil2.getProcessName(context));
            getBuilder.addParams("cc", String.valueOf(Runtime.getRuntime().availableProcessors()));

            // This call blocks, so it must run off the main thread; loadAdvertiseInfo ensures that
            // by subscribing on Schedulers.io.
            ResponseBody body = getBuilder.build().execute().body();
            Logger.debugTagged(tag, "getTrackInfo requestData = " + getBuilder.getParams());

            // A missing body or malformed JSON throws here or on the next lines and ends in the
            // catch, so the caller receives the exception object.
            String responseData = body.string();
            Logger.debugTagged(tag, "getTrackInfo responseData = " + responseData);
            return new Gson().fromJson(responseData, AdvertiseInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }



    /**
     * Decodes track_info from Base64 into a JSON object whose entries become the request
     * parameters, adds the install fields and sends them with a GET. Nothing is sent when
     * track_info is empty or decodes to null, and any exception is printed and swallowed.
     */
    private void reportInstall(Context context, AdvertiseInfo.AdvertiseBean data) {
        try {
            HashMap<String, String> postData = null;

            if (!TextUtils.isEmpty(data.track_info)) {
                byte[] decode1 = Base64.decode(data.track_info, Base64.DEFAULT);
                String trackJson = new String(decode1);
                // Gson yields a raw HashMap, and the put calls below overwrite any decoded keys of
                // the same name.
                postData = new Gson().fromJson(trackJson, HashMap.class);
            }

            if (postData == null) return;

            com.zhy.http.okhttp.builder.GetBuilder post = com.zhy.http.okhttp.HttpManager.getBuilder().url("https://tracking-project.log.example/logstores/conversion/track_ua.gif?APIVersion=0.6.0");
            postData.put("__topic__", "android");
            postData.put("action", "install");
            postData.put("app_name", DeviceUtil2.getProcessName(context));
            postData.put("device_id", DeviceUtil2.getDeviceId(context));
            postData.put("os_version", Build.VERSION.RELEASE);
            post.params(postData);
            ResponseBody body = post.build().execute().body();
            String responseData = body.string();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the subscription so the caller can dispose it; both the work and the callback run on
     * io threads, not on the caller's thread.
     */
    public Disposable loadAdvertiseInfo(Context context, ChannelCallback value) {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                String cache = PreferenceUtil.getString(context, "advertise_info");
                // Gson returns null for a null or empty string, so a missing cache entry falls
                // into the fetch branch. Malformed cached JSON throws and reaches the error
                // consumer.
                AdvertiseInfo.AdvertiseBean cachedBean = new Gson().fromJson(cache, AdvertiseInfo.AdvertiseBean.class);
                if (cachedBean == null || TextUtils.isEmpty(cachedBean.track_info)) {
                    emitter.onNext(fetchTrackInfo(context));
                } else {
                    // A cache hit emits no item, so neither map nor reportInstall runs on this
                    // launch.
                    notifyChannel(value, cachedBean.apptype);
                    emitter.onComplete();
                }
            }
        }).map(new Function<Object, AdvertiseInfo.AdvertiseBean>() {
            @Override
            public AdvertiseInfo.AdvertiseBean apply(Object o) throws Exception {
                if (o instanceof AdvertiseInfo) {
                    AdvertiseInfo advertiseInfo = (AdvertiseInfo) o;
                    AdvertiseInfo.AdvertiseBean data = advertiseInfo.data;
                    // Only a response whose data carries track_info is cached, and that is what
                    // makes the next launch take the cache branch.
                    if (data != null && !TextUtils.isEmpty(data.track_info)) {
                        String advertise_info = new Gson().toJson(advertiseInfo.data);
                        PreferenceUtil.putString(context, "advertise_info", advertise_info);
                    }
                    // May be null when the response had no data field.
                    return advertiseInfo.data;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AdvertiseInfo.AdvertiseBean>() {
                    @Override
                    public void accept(AdvertiseInfo.AdvertiseBean bean) {
                        if (bean == null) {
                            notifyChannel(value, null);
                        } else {
                            notifyChannel(value, bean.apptype);
                            reportInstall(context, bean);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable obj) {
                        // Any error, including a corrupt cache, ends here and reports a null
                        // channel.
                        notifyChannel(value, null);
                    }
                });
    }


    public interface ChannelCallback {
        /**
         * 渠道变更
         */
        void onChannelChanged(String mediaSource);
    }
}
