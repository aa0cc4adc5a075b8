package com.melvovan.wxcastprotocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signalling messages that the server sends on /channel.do: {"Action":n,"Msg":...}, as the
 * senders read them (102 accept, 103 refuse, 107 stop, 108 quality). 105 answers a pull request
 * (104) and 106 carries a control action; no file names these two numbers.
 */
public class WxCastAction {

    private static String build(int action, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", action);
            json.put("Msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getAcceptCastMsg(String msg) {
        return build(102, msg);
    }

    public static String getRefuseCastMsg(String msg) {
        return build(103, msg);
    }

    public static String getAcceptPullCastMsg(String msg) {
        return build(105, msg);
    }

    public static String getControlMsg(String action) {
        return build(106, action);
    }

    public static String getStopCastMsg(String msg) {
        return build(107, msg);
    }

    public static String getSetQualityMsg(int quality) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", 108);
            JSONObject data = new JSONObject();
            data.put("Quality", quality);
            json.put("Data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
