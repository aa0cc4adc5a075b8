package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS producer SDK (not served): addLog writes the record to logcat under
 * its project/logstore and reports it as taken (result code 0); nothing leaves the machine.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        String line = config.project + "/" + config.logstore + " " + config.tags + " " + log.getContent();
        android.util.Log.d("LogProducerClient", line);
        if (callback != null) {
            callback.onCall(0, "", "", line.length(), line.length());
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
