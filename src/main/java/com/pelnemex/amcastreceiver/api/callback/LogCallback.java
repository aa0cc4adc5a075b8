/*
 * Receiver for log lines that ApiLogger forwards along with their tag.
 */
package com.pelnemex.amcastreceiver.api.callback;

public interface LogCallback {
    void onLog(String tag, String log);
}
