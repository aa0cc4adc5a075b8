package com.pelnemex.wxcastcommonlib.utils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.eclipse.jetty.websocket.WebSocketClientFactory;

/**
 * Stops a WebSocket client factory on a thread of its own. Called from one of the factory's own
 * workers (a close callback), a direct stop would wait for and then interrupt that very thread.
 */
public class WebSocketFactoryUtil {

    public static void stopInBackground(final WebSocketClientFactory factory, final String tag) {
        if (factory == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    factory.stop();
                } catch (Exception e) {
                    WXCastLog.e(tag, "stop factory error:" + e.getLocalizedMessage());
                }
            }
        }).start();
    }
}
