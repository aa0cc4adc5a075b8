/*
 * Builds the JSON texts sent on signalling channels; on a JSONException the error is printed and
 * the partly built object is still returned.
 */
package com.pelnemex.mirrorcast.helper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolMessages {
    /**
     * Action 101 carries the cast code under Data.Code. With a null or empty code the Data object
     * is left out entirely, and only Action and Msg are sent.
     */
    public static String buildCodeMessage(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", 101);
            JSONObject jsonObjectData = new JSONObject();
            if (!TextUtils.isEmpty(code)) {
                jsonObjectData.put("Code", code);
                jsonObject.put("Data", jsonObjectData);
            }
            jsonObject.put("Msg", "msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Action 107 with src as its Msg; MirrorHelper sends it with an empty Msg before closing a
     * signalling channel.
     */
    public static String buildMessage(String src) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", 107);
            jsonObject.put("Msg", src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
