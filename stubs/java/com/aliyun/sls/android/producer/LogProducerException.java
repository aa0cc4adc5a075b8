package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer SDK (not served): a bad producer setting.
 */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
