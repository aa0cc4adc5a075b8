/*
 * Wraps Android logging: debug lines share the TCPReceiver tag with type prefixed, while errors
 * use type as tag.
 */
package com.pelnemex.wxtcpreceiver;

import android.util.Log;

public class TcpReceiverLog {

    public static void logDebug(String type, String msg) {
        Log.d("TCPReceiver", type + " " + msg);
    }

    public static void logError(String type, String msg) {
        Log.e(type, msg);
    }

}
