/*
 * Handles the signalling WebSocket channel. It records a mirror code sent as a request parameter
 * for each remote address, and rejects a connection on open when that code disagrees with the
 * configured one. JSON text messages are dispatched by their numeric "Action". Actions 101 and 104
 * are checked against the mirror code and forwarded as push or pull authorisation; 107 closes the
 * connection and reports the cast closed; 108 forwards a quality change. Binary frames are
 * ignored.
 */
package com.melvovan.wxcastprotocol;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalServlet extends BaseServlet {
    /**
     * Remote address mapped to the code from the request's "mirrorcode" parameter. Entries are
     * never removed in this class.
     */
    private Map<String, String> mirrorCodes = new HashMap<>();
    /**
     * An empty value disables both the open-time check and the per-action check.
     */
    private String mirrorCode = "";

    /**
     * Returns null for empty or malformed JSON, so onMessage can drop the message quietly.
     */
    private JSONObject parseJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public ServletResult handleRequest(HttpServletRequest request, String body) {
        if (null != request.getParameter("mirrorcode")) {
            // Stored before delegating, so onOpen can look the code up by the client's IP.
            mirrorCodes.put(request.getRemoteAddr(), request.getParameter("mirrorcode"));
        }
        return super.handleRequest(request, body);
    }

    @Override
    public boolean onOpen(String ip) {
        if (
                mirrorCodes.containsKey(ip)) {
            String mirrorCodeReceip = mirrorCodes.get(ip);
            // A connection is rejected only when both codes are non-empty and differ, ignoring
            // case: "ab12" matches "AB12". A client that sent no code passes here and is checked
            // again per action.
            if (!TextUtils.isEmpty(mirrorCodeReceip)
                    && !TextUtils.isEmpty(mirrorCode)
                    && !mirrorCodeReceip.equalsIgnoreCase(mirrorCode)) {
                // 关闭信号链接
                closeClientWithReason(ip, 1003, "mirrorCode error");
                return false;
            }
        }
        if (callbacks != null) {
            for (WxCastProtocolCallback cast : callbacks) {
                cast.onSignalConnectOpen(ip);
            }
        }
        return true;
    }

    @Override
    public void onClose(String ip, int code, String reason) {
        if (callbacks != null) {
            for (WxCastProtocolCallback cast : callbacks) {
                cast.onSignalConnectClose(ip, code, reason);
            }
        }
    }

    @Override
    public void onMessage(String ip, String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            WXCastLog.d("WxCastSignalWsServlet", "收到信息 IP:" + ip + "MSG:" + message);
            JSONObject jsonObject = parseJson(message);
            if (jsonObject == null) {
                return;
            }
            if (!jsonObject.has("Action"))
                return;
            // A non-numeric Action throws and is logged by the catch below.
            int action = jsonObject.getInt("Action");

            switch (action) {
                case 101:
                    // With mirrorCode "1234", a message without Data.Code "1234" is refused and no
                    // callback sees it.
                    if (!isMirrorCodeAccepted(jsonObject)) {
                        sendText(ip, WxCastAction.getRefuseCastMsg("投屏码错误"));

                        return;
                    }

                    if (callbacks != null) {
                        for (WxCastProtocolCallback cast : callbacks) {
                            cast.onAuthPush(ip);
                        }
                    }
                    break;
                case 104:
                    if (!isMirrorCodeAccepted(jsonObject)) {
                        sendText(ip, WxCastAction.getRefuseCastMsg("投屏码错误"));

                        return;
                    }
                    if (callbacks != null) {
                        for (WxCastProtocolCallback cast : callbacks) {
                            cast.onAuthPull(ip);
                        }
                    }
                    break;
                case 107:
                    // The connection is closed through WxCastProtocolApi before callbacks hear of
                    // the cast closing.
                    WxCastProtocolApi.getInstance().closeConnection(ip);
                    if (callbacks != null) {
                        for (WxCastProtocolCallback cast : callbacks) {
                            cast.onCastClose(ip);
                        }
                    }
                    break;
                case 108://修改清晰度
                    if (jsonObject.has("Data")) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        // A missing or non-numeric Quality throws JSONException, which the catch
                        // below logs.
                        int quality = data.getInt("Quality");
                        if (callbacks != null) {
                            for (WxCastProtocolCallback cast : callbacks) {
                                cast.onSetQuality(ip, quality);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            WXCastLog.d("WxCastSignalWsServlet", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onBinary(String ip, byte[] data, int offset, int length) {

    }

    public void setMirrorCode(String mirrorCode) {
        this.mirrorCode = mirrorCode;
    }

    /**
     * Example with mirrorCode "1234": Data {"Code":"1234"} or {"Code":"1234 "}… only the exact
     * match, ignoring case, is accepted; a missing Data or empty Code is rejected.
     */
    private boolean isMirrorCodeAccepted(JSONObject jsonObject) {
        if (TextUtils.isEmpty(mirrorCode)) {
            return true;
        }
        JSONObject data = jsonObject.optJSONObject("Data");
        if (data == null) {
            return false;
        }
        String code = data.optString("Code", "");
        return !TextUtils.isEmpty(code) && code.equalsIgnoreCase(mirrorCode);
    }
}
