package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS producer SDK (not served): told the result of each sent batch.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
