/*
 * Relays screen off, screen on and unlock broadcasts to the mirroring side by posting ChangedEvent
 * on EventBus and sending a ScreenStateNotify JSON message to every connected mirror client. The
 * state code is 0 for off, 1 for on, 2 for unlocked and -1 for any other action, and the message
 * is sent in every case, including -1.
 */
package com.pelnemex.mirrorcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnemex.mirrorcast.event.ChangedEvent;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgSender;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Builds the message once and sends the same string to each client IP from
     * MirrorSocketServlet.getClients(); a JSONException abandons the whole send.
     */
    private void sendScreenState(int state) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Action", "ScreenStateNotify");
            jsonObject.put("State", state);
            List<MirrorSocketServlet.MirrorClient> mirrorClientList = MirrorSocketServlet.getClients();
            for (MirrorSocketServlet.MirrorClient mirrorClient : mirrorClientList) {
                String ip = mirrorClient.getIp();
                ChannelMsgSender.getInstance().sendToClient(ip, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ScreenReceiver", "onReceive");
        String action = intent.getAction();
        Log.d("ScreenReceiver", "onReceive action:" + action);
        int state = -1;
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {//系统屏幕熄灭的广播
            WXCastLog.d("ScreenReceiver", "screen off");
            state = 0;
            // ChangedEvent(false) is posted only when at least one client is connected, while
            // screen-on posts true regardless.
            if (MirrorSocketServlet.getClients().size() > 0) {
                EventBus.getDefault().post(new ChangedEvent(false));
            }

        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {//屏幕被打开
            WXCastLog.d("ScreenReceiver", "screen on");
            state = 1;

            // The post runs on a new thread rather than the thread that called onReceive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ChangedEvent(true));
                }
            }).start();

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {//解锁
            WXCastLog.d("ScreenReceiver", "screen unlocked!");
            state = 2;
        }

        // Runs for every action, so an unmatched action sends State -1.
        sendScreenState(state);
    }

}
