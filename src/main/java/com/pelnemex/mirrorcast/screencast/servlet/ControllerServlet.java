/*
 * Answers HTTP control requests from the casting client. doGet sets UTF-8 and open CORS headers,
 * then handleRequest answers OPTIONS preflights and handles the authorization and StartAirplay
 * keys on a POST to "/". Every other request, and every POST as well, passes its Key on to
 * handleControl. handleControl dispatches on that Key: it sends typed input to the app's own input
 * method, switches or restores the input method, or reports the screen rotation or the package
 * name. Replies go through writeResponse, which writes a plain text body and closes the writer.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.event.CaptureEvent;
import com.pelnemex.mirrorcast.manager.InputMethodChangeManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WindowUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerServlet extends BaseServlet
{
    private final int port = 11118;

    /**
     * Looked up lazily on the first getScreenRotation request and reused by later requests on this
     * servlet instance.
     */
    WindowManager windowManager;

    public ControllerServlet()
    {
        super();
    }

    /**
     * Key must not be null, since switching on a null String throws NullPointerException, which
     * lands in doGet's catch; keys with no case write nothing.
     */
    private void handleControl(String key, HttpServletRequest request, HttpServletResponse response) throws IOException {
        Intent intent;
        int value = -1;
        String valueStr;
        switch (key) {
            case "InputChar":
                // Typed input is forwarded only while this app's input method is active, and the
                // client learns which happened from "yes" or "no".
                if (InputMethodChangeManager.getInstance().isOurInputActive(MirrorCastApplication.getContext())) {
                    valueStr = request.getParameter("Value");
                    try {
                        // A missing or non-numeric Value leaves Code at -1, and the broadcast is
                        // still sent.
                        value = Integer.valueOf(valueStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = new Intent();
                    intent.setAction("input_char_action");
                    // Limits delivery of the broadcast to receivers inside this app's own package.
                    intent.setPackage(MirrorCastApplication.getContext().getPackageName());
                    intent.putExtra("Code", value);
                    MirrorCastApplication.getContext().sendBroadcast(intent);
                    writeResponse(response, "yes");

                } else {
                    writeResponse(response, "no");
                }
                break;
            case "InputText":
                if (InputMethodChangeManager.getInstance().isOurInputActive(MirrorCastApplication.getContext())) {
                    valueStr = request.getParameter("Value");
                    intent = new Intent();
                    intent.setAction("input_text_action");
                    intent.setPackage(MirrorCastApplication.getContext().getPackageName());
                    intent.putExtra("Text", valueStr);
                    MirrorCastApplication.getContext().sendBroadcast(intent);
                    writeResponse(response, "yes");

                } else {
                    writeResponse(response, "no");
                }
                break;
            // Same flow as InputText under a separate action, so the receiver can replace existing
            // text rather than append.
            case "InputTextReplace":
                if (InputMethodChangeManager.getInstance().isOurInputActive(MirrorCastApplication.getContext())) {
                    valueStr = request.getParameter("Value");
                    intent = new Intent();
                    intent.setAction("input_text_replace_action");
                    intent.setPackage(MirrorCastApplication.getContext().getPackageName());
                    intent.putExtra("Text", valueStr);
                    MirrorCastApplication.getContext().sendBroadcast(intent);
                    writeResponse(response, "yes");

                } else {
                    writeResponse(response, "no");
                }
                break;
            case "ApplyInput":
                WXCastLog.d("ControllerServlet", "do_Control_Msg key:" + key);
                // With automatic input switching turned off, the client still gets "ok" and the
                // input method is left unchanged.
                if (!MirrorSettingManager.getInstance().isInputAutoEnabled()) {
                    writeResponse(response, "ok");
                    return;
                }
                boolean ok = InputMethodChangeManager.getInstance().switchToOurInput(MirrorCastApplication.getContext());
                if (ok) {
                    writeResponse(response, "ok");
                } else {
                    writeResponse(response, "No Permission packageName:" + MirrorCastApplication.getContext().getPackageName());
                }
                break;
            case "CancelInput":
                WXCastLog.d("ControllerServlet", "do_Control_Msg key:" + key);
                // The status maps to a reply: 1 gives "ok", -1 gives "Old InputService is Empty"
                // and 0 gives "No Permission"; any other value writes no body.
                int status = InputMethodChangeManager.getInstance().restoreOldInput(MirrorCastApplication.getContext());
                if (status == 1) {
                    writeResponse(response, "ok");
                } else if (status == -1) {
                    writeResponse(response, "Old InputService is Empty");
                } else if (status == 0) {
                    writeResponse(response, "No Permission");
                }
                break;
            case "isServiceStart":
                writeResponse(response, "ok");
                break;
            case "getScreenRotation":
                if (windowManager == null) {
                    windowManager = (WindowManager) MirrorCastApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                }
                // The rotation goes out as plain decimal text, e.g. "1".
                writeResponse(response, "" + WindowUtil.getDisplayRotation(windowManager));
                break;
            // Accepted, but nothing is done and nothing is written.
            case "StartMirror":

                break;
            case "GetPackageName":
                String resp = getPackageNameJson();
                WXCastLog.d("ControllerServlet", "GetPackageName resp:" + resp);
                writeResponse(response, resp);
                break;
        }
    }

    private void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String method = request.getMethod();
        String pathInfo = request.getPathInfo();
        String servletPath = request.getServletPath();
        // CORS preflight: status 200 with no body and no Key handling; the allow headers were
        // already set in doGet.
        if ("OPTIONS".equals(method)) {
            response.setStatus(HttpServletResponse.SC_OK);
            return;
        }
        String key = request.getParameter("Key");
        WXCastLog.d("ControllerServlet", "method:" + method + "pathInfo:" + pathInfo + "servletPath:" + servletPath + "Key:" + key);
        if ("POST".equals(method)) {
            if ("/".equals(pathInfo)) {
                // These authorization checks always succeed, replying "1" and "true".
                if ("PhoneCheckAuthorization".equals(key)) {
                    writeResponse(response, "1");
                } else if ("PhoneRequestAuthorization".equals(key)) {
                    writeResponse(response, "true");
                } else if ("StartAirplay".equals(key)) {
                    WXCastLog.d("ControllerServlet", "StartAirplay");
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("statue", 1);
                        writeResponse(response, jo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String ip = request.getParameter("DeviceIPAdress");
                    request.getParameter("DeviceWiFiName");
                    String deviceName = request.getParameter("DeviceName");
                    String id = request.getParameter("DeviceUUID");
                    DeviceModel deviceModel = new DeviceModel();
                    deviceModel.setId(id);
                    deviceModel.setIp(ip);
                    deviceModel.setName(deviceName);
                    EventBus.getDefault().post(new CaptureEvent(0, deviceModel));
                }
            }
            // Runs for every POST, including the keys answered above; those keys have no case in
            // handleControl, so nothing is written twice.
            handleControl(key, request, response);

        } else {
            Log.d("ControllerServlet", "key:" + key);
            handleControl(key, request, response);
        }
    }

    /**
     * Produces e.g. {"PackageName":"<this app's package>"}; a JSONException just leaves the object
     * empty, giving "{}".
     */
    private String getPackageNameJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PackageName", MirrorCastApplication.getContext().getPackageName());
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * A null or empty reply writes nothing and leaves the status unset. Content-Length is the byte
     * length of resp in the platform default charset, while the writer uses the response encoding
     * set in doGet.
     */
    public static void writeResponse(HttpServletResponse response, String resp) throws IOException {
        if (TextUtils.isEmpty(resp)) {
            return;
        }
        byte[] bytes = resp.getBytes();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentLength(bytes.length);
        response.setHeader("Cache-Control", "max-age=86400000");
        PrintWriter out = response.getWriter();
        out.write(resp);
        // Closing the writer completes the response, so each request gets at most one written
        // reply.
        out.close();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
    	// Encoding and CORS headers are set before dispatch, so every reply, including the OPTIONS
    	// preflight, carries them.
    	request.setCharacterEncoding("UTF-8");
        response.setCharacterEncoding( "UTF-8" );
        response.setContentType("text/html;charset=UTF-8");
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Methods", "POST,GET,OPTIONS");
        response.setHeader("Access-Control-Allow-Credentials", "true");
        response.setHeader("Access-Control-Allow-Headers", "Accept, Content-Type, Content-Range, Content-Disposition, Content-Description");
        response.setHeader("Server", "airmore 1.0");
        try {
            handleRequest(request, response);
        } catch (Exception e) {
            request.getParameter("Key");
            WXCastLog.e(e, "request exception-->" +
                    " getMethod():" + request.getMethod() +
                    " getPathInfo():" + request.getPathInfo() +
                    " getServletPath():" + request.getServletPath());
        }

    }
}
