/*
 * Writes each tagged message to the debug log and, when a callback has been set, also forwards the
 * same tag and message to it.
 */
package com.pelnemex.airplayreceiver.log;

import com.pelnemex.airplayreceiver.callback.AirplayEventCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class AirplayLogRelay {
    private static AirplayEventCallback callback;

    public static void log(String tag, String msg){
        WXCastLog.d(tag,msg);
        if(callback!=null){
            callback.notifyEvent(tag,msg);
        }
    }
}
