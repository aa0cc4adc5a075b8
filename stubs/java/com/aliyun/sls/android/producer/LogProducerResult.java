package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS producer SDK (not served): result of addLog.
 */
public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID;

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
