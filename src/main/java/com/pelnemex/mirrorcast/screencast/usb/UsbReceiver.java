package com.pelnemex.mirrorcast.screencast.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnemex.mirrorcast.screencast.servlet.MirrorAudioServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * Peers over USB reach the web service through a forwarded port, so they come from 127.*. When
 * the cable is pulled their mirror and audio clients are closed.
 */
public class UsbReceiver extends BroadcastReceiver {
    static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    private static UsbReceiver receiver;

    public static void register(Context context) {
        if (receiver == null) {
            receiver = new UsbReceiver();
            context.registerReceiver(receiver, new IntentFilter(ACTION_USB_STATE));
        }
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_USB_STATE.equals(intent.getAction()) || intent.getBooleanExtra("connected", false)) {
            return;
        }
        WXCastLog.d("UsbReceiver", "usb disconnected");
        for (MirrorSocketServlet.MirrorClient client : MirrorSocketServlet.getClients()) {
            if (client.getIp().startsWith("127")) {
                MirrorAudioServlet.closeClientByIP(client.getIp());
                client.close();
            }
        }
    }
}
