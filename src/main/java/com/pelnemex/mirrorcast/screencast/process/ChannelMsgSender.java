package com.pelnemex.mirrorcast.screencast.process;

import android.util.Log;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

public class ChannelMsgSender {
    private static String poolName = "MSG_CHANNEL_SINGLE_POOL_NAME";

    public void postToPool(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadPoolManager.getPool(poolName).execute(runnable);
    }

    private static class InstanceHolder {
        public static final ChannelMsgSender INSTANCE = new ChannelMsgSender();
    }


    private ChannelMsgSender() {
    }

    public static ChannelMsgSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void sendDelayed(String msg, long millis) {
        if (null == msg) {
            return;
        }
        postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("TEST",  "延时发送数据！");
                ChannelSocketServlet.sendMessage(msg);
            }
        });
    }

    public void sendToClient(String IP, String msg) {
        if (null == msg) {
            return;
        }
        postToPool(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.sendMessage(IP, msg);
            }
        });
    }
}
