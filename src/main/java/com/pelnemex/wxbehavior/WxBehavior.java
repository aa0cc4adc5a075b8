/*
 * A process-wide singleton holding what LogUploader reads: context, LogConfig, Credentials, fixed
 * extras, an ExtraProvider and a LogCallback. Setup goes through init or its wrappers
 * initWithProject and initWithConfig, and the setters return this so calls can be chained.
 * recordEvent and recordEventWith turn an event name into a map entry with value "1", and upload
 * hands the map to LogUploader.
 */
package com.pelnemex.wxbehavior;

import android.content.Context;

import com.pelnemex.wxbehavior.api.LogLevel;
import com.pelnemex.wxbehavior.config.Credentials;
import com.pelnemex.wxbehavior.config.LogConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * LogClient的相关参数设置
 */
public class WxBehavior {
    /**
     * 全局的安卓上下文
     */
    private Context appContext;

    /**
     * 阿里云的认证值
     */
    private Credentials accessKey;

    /**
     * LogClient的配置项
     */
    private LogConfig logConfig;

    /**
     * 自定添加到日志中的数据
     */
    private Map<String, String> extras;

    /**
     * 自定的每一个Log实例的获得数据的方式，方便外部将数据注入到LogClient里面
     */
    private ExtraProvider extraProvider;

    /**
     * 日志的回调
     */
    private com.pelnemex.wxbehavior.WxBehavior.LogCallback logCallback;

    /**
     * Fills in a default Credentials whenever the field is null, including after initWithConfig or
     * setAccessKey(null), so this never returns null.
     */
    public Credentials getAccessKey() {
        if (accessKey==null){
            accessKey = new Credentials("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET");
        }
        return accessKey;
    }


    /**
     * LogUploader builds its client from these values on the first upload that succeeds in
     * creating one. Calling init again after that does not change the client.
     */
    public WxBehavior init(Context appContext, LogConfig logConfig, Credentials accessKey) {
        this.appContext = appContext;
        this.logConfig = logConfig;
        this.accessKey = accessKey;
        return this;
    }

    /**
     * Only logStore varies. The endpoint and project are fixed, and topic and tag are both
     * "WxBehavior".
     */
    public WxBehavior initWithProject(Context ctx, String logStore) {
        this.init(ctx,
                new LogConfig(
                        "cn-hongkong.log.aliyuncs.com",
                        "wx-user-behavior",
                        logStore,
                        "WxBehavior",
                        "WxBehavior"
                ),
                new Credentials("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET")
        );
        return this;
    }

    /**
     * 在{@link com.pelnemex.wxbehavior.WxBehavior#init}之后设置，可以在上传时携带额外的文本信息。
     * <p>
     * WxBehavior.getInstance()
     * .init(...)
     * .setExtras(...)
     *
     * @param extras 页面键值对，会上传到阿里云日志管理
     */
    public WxBehavior setExtras(Map<String, String> extras) {
        // Stored by reference and read on every upload, so later changes to the map show up in
        // later logs.
        this.extras = extras;
        return this;
    }

    public WxBehavior setExtraProvider(ExtraProvider extraProvider) {
        this.extraProvider = extraProvider;
        return this;
    }

    /**
     * 日志记录某一个事件，某一个事件通过事件的名字来区别
     * @param eventName
     * @return
     */
    public boolean recordEvent(String eventName) {
        return recordEventWith(eventName, null);
    }

    /**
     * 带参数的事件上传
     * @param eventName
     * @param customExtras
     * @return
     */
    public boolean recordEventWith(String eventName, Map<String, String> customExtras) {
        // A supplied map is modified in place: eventName is put with value "1", replacing any
        // value already under that key. For example, recordEvent("open") uploads {"open": "1"}
        // plus the extras.
        if (customExtras == null) {
            customExtras = new HashMap<String, String>();
        }
        customExtras.put(eventName, "1");
        return upload(customExtras);
    }

    /**
     * 事件上传
     * @param customExtras
     * @return
     */
    public boolean upload(Map<String, String> customExtras) {
        return LogUploader.getInstance().uploadLog(customExtras);
    }

    public WxBehavior setAccessKey(Credentials accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public WxBehavior setLogCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
        return this;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public android.content.Context getContext() {
        return appContext;
    }

    /*package */LogConfig getLogConfig() {
        return logConfig;
    }

    com.pelnemex.wxbehavior.WxBehavior.LogCallback getLogCallback() {
        return logCallback;
    }

    ExtraProvider getExtraProvider() {
        return extraProvider;
    }

    /**
     * LogUploader passes the level derived from the result code, then the library's error message,
     * input string, status and value in that order.
     */
    public interface LogCallback {
        void onLog(LogLevel logLevel, String code, String message, int lineNumber, int exception);
    }

    public interface ExtraProvider {
        Map<String, String> provide();
    }

    private WxBehavior(){}

    /**
     * Passes null credentials, so getAccessKey supplies the default pair.
     */
    public WxBehavior initWithConfig(Context ctx, LogConfig logConfig){
        this.init(ctx, logConfig,null);
        return this;
    }

    private static class InstanceHolder {
        public static final com.pelnemex.wxbehavior.WxBehavior instance = new com.pelnemex.wxbehavior.WxBehavior();
    }


    /**
     * 获取 {@link com.pelnemex.wxbehavior.WxBehavior} 实例
     *
     * @return {@link com.pelnemex.wxbehavior.WxBehavior} 实例
     */
    public static com.pelnemex.wxbehavior.WxBehavior getInstance() {
        return InstanceHolder.instance;
    }
}
