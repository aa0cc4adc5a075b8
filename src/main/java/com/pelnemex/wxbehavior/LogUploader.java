/*
 * Sends key-value log records through a lazily built SLS LogProducerClient. The client is
 * configured from the LogConfig and Credentials held by the WxBehavior singleton. uploadLog first
 * requires a LogConfig, then obtains the client and fills one Log from three sources in order:
 * WxBehavior's fixed extras, its ExtraProvider, and the per-call map. It then queues the Log. A
 * failed client creation leaves the field null, so the next upload tries again. Library results
 * are forwarded to WxBehavior's LogCallback.
 */
package com.pelnemex.wxbehavior;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.pelnemex.wxbehavior.api.LogLevel;
import com.pelnemex.wxbehavior.config.Credentials;
import com.pelnemex.wxbehavior.config.LogConfig;

import java.util.Map;

/**
 * 负责上传日志
 */
public class LogUploader {
    /**
     * 日志数据的上传器
     */
    private volatile LogProducerClient client;

    /**
     * Double-checked locking on the volatile field builds at most one client. Once built, the
     * client is kept for the life of the process, so later changes to WxBehavior's config do not
     * reach it.
     */
    private LogProducerClient getOrCreateClient(Context context) {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = createClient(context);
                }
            }
        }
        return client;
    }

    /**
     * 生成日志上传器
     * @param context android里面的上下文
     * @return 日志上传器，失败时返回null
     */
    private LogProducerClient createClient(Context context) {
        // A null context, a missing LogConfig or a LogProducerException all yield null. The caller
        // treats null as a failed upload.
        if (context == null) {
            return null;
        }
        LogProducerConfig config=null;
        try {
            LogConfig wxBehaviorConfig = WxBehavior.getInstance().getLogConfig();
            // getAccessKey never returns null, because WxBehavior fills in a default Credentials
            // when none is set.
            Credentials accessKey = WxBehavior.getInstance().getAccessKey();
            if (wxBehaviorConfig == null) {
                Log.e("LogRecordHelper", "need wxBehaviorConfig init first");
                return null;
            }

            config = new LogProducerConfig(
                    context,
                    wxBehaviorConfig.getEndpoint(),
                    wxBehaviorConfig.getProject(),
                    wxBehaviorConfig.getLogStore(),
                    accessKey.getAccessKeyId(),
                    accessKey.getAccessKeySecret()
            );

            if (!TextUtils.isEmpty(wxBehaviorConfig.getTopic())) {
                config.setTopic(wxBehaviorConfig.getTopic());
            }

            if (!TextUtils.isEmpty(wxBehaviorConfig.getTag())) {
                config.addTag("tag", wxBehaviorConfig.getTag());
            }

            // Limits each batch to 1 MiB and 1024 entries with a 3000 ms packet timeout. Total
            // buffered data is capped at 64 MiB, and sending uses one thread.
            config.setPacketLogBytes(1024 * 1024);          // 1M
            config.setPacketLogCount(1024);                 // 1024
            config.setPacketTimeout(3000); 					// 3000ms
            config.setMaxBufferLimit(64 * 1024 * 1024);     // 64M
            config.setSendThreadCount(1); 					// 发送线程数

            // The persistent flag is 0. The settings that follow place that buffer file in the
            // cache directory with forced flushing, at most 10 files of 1 MiB each and 65536 logs.
            config.setPersistent(0);
            config.setPersistentFilePath(context.getCacheDir().getAbsolutePath() + "/log.dat");  // 持久化缓冲区文件名
            config.setPersistentForceFlush(1);
            config.setPersistentMaxFileCount(10);    // 10个。
            config.setPersistentMaxFileSize(1 * 1024 * 1024);  // 1M
            config.setPersistentMaxLogCount(64 * 1024);        // 64k条。

            // 构造Client
            LogProducerClient client = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int code, String errorMessage, String stringInput, int intStatus, int intValue) {
                    if (WxBehavior.getInstance().getLogCallback() != null) {
                        WxBehavior.getInstance().getLogCallback().onLog(LogLevel.fromCode(code), errorMessage, stringInput, intStatus, intValue);
                    }
                }
            });

            return client;
        }
        catch(LogProducerException ex) {

            Log.e("LogRecordHelper" , "LogProducerException :"+ex.toString());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 上传日志
     * @param customExtras
     * @return
     */
    public boolean uploadLog(Map<String, String> customExtras) {
        // Checking the config here avoids a client-creation attempt that would fail anyway.
        if (WxBehavior.getInstance().getLogConfig() == null) {
            Log.e("LogRecordHelper", "wxBehaviorConfig is null uploadLogRecord fail init first");
            return false;
        }

        LogProducerClient logClient = getOrCreateClient(WxBehavior.getInstance().getContext());
        if (logClient == null) {
            Log.e("LogRecordHelper", "logClient is null uploadLogRecord fail");
            return false;
        }

        // Entries are added in this order: fixed extras, then provider extras, then customExtras.
        com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
        if (WxBehavior.getInstance().getExtras() != null) {
            Map<String, String> extras = WxBehavior.getInstance().getExtras();
            for (String name : extras.keySet()) {
                log.putContent(name, extras.get(name));
            }
        }
        if (WxBehavior.getInstance().getExtraProvider() != null) {
            // The provider is called on every upload, so its values are current. A null result is
            // skipped.
            Map<String, String> extras = WxBehavior.getInstance().getExtraProvider().provide();
            if (extras != null){
                for (String name : extras.keySet()) {
                    log.putContent(name, extras.get(name));
                }
            }
        }

        if (customExtras != null) {
            for (String name : customExtras.keySet()) {
                log.putContent(name, customExtras.get(name));
            }
        }

        // A false here comes from the library's result. The earlier false returns mean a missing
        // config or client.
        return logClient.addLog(log, 1).isLogProducerResultOk();
    }

    private LogUploader(){}

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final LogUploader instance = new LogUploader();
    }

    /**
     * 获取 {@link LogUploader} 实例
     *
     * @return {@link LogUploader} 实例
     */
    public static LogUploader getInstance() {
        return InstanceHolder.instance;
    }
}
