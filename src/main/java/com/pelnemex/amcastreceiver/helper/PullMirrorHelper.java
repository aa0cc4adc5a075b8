/*
 * Builds a JSON control message asking the device at a given IP to start casting at a requested
 * quality, and sends it as text over SignalChannelManager; one lazily created shared instance is
 * reached through getInstance.
 */
package com.pelnemex.amcastreceiver.helper;

import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PullMirrorHelper {

    /**
     * The message has the shape {"Action":108,"Data":{"Quality":quality}}. A JSONException is only
     * printed, so in that case nothing is sent and the caller is not told.
     */
    public void sendStartCastRequest(String deviceIp, int quality) {
        JSONObject object = new JSONObject();
        try {
            object.put("Action", 108);
            JSONObject data = new JSONObject();
            data.put("Quality", quality);
            object.put("Data", data);
            WXCastLog.d("PullMirrorHelper", "getStartCastJson msg:" + object.toString());
            SignalChannelManager.getInstance().sendMessage(deviceIp, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static PullMirrorHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and exactly once, by Java's class initialization rules.
     */
    private static class InstanceHolder {
        public static final PullMirrorHelper INSTANCE = new PullMirrorHelper();
    }
}
