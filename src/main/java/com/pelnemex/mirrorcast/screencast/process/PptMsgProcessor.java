package com.pelnemex.mirrorcast.screencast.process;

import android.text.TextUtils;

import com.pelnemex.mirrorcast.event.RangeEvent;
import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PptMsgProcessor {
    public static void handlePptMsg(PptSocketServlet.PptClient client, String msg) {
        if (client != null && !TextUtils.isEmpty(msg) && !"1".equals(msg)) {
            WXCastLog.d("PPTMsgProcess", "收到PC端信息 IP:" + client.getAddress() + "MSG:" + msg);

            JSONObject jsonObject = parseJsonObject(msg);
            if (jsonObject != null && jsonObject.has("Action")) {
                try {
                    switch (jsonObject.getString("Action")) {
                        case "PPTStateNotify": {
                            //PPT状态通知
                            int state = jsonObject.getInt("State");
                            RangeEvent rangeEvent = new RangeEvent(state);
                            if (jsonObject.has("Index")) {
                                rangeEvent.start = jsonObject.getInt("Index");
                            }
                            if (jsonObject.has("PageCount")) {
                                rangeEvent.end = jsonObject.getInt("PageCount");
                            }

                            EventBus.getDefault().post(rangeEvent);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static JSONObject parseJsonObject(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
