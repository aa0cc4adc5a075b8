package com.pelnemex.mirrorcast.screencast.process;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.event.AuthorityEvent;
import com.pelnemex.mirrorcast.event.CodeEvent;
import com.pelnemex.mirrorcast.event.EmptyEvent;
import com.pelnemex.mirrorcast.event.LabelEvent;
import com.pelnemex.mirrorcast.event.MessageEvent;
import com.pelnemex.mirrorcast.event.SimpleEvent;
import com.pelnemex.mirrorcast.event.StateEvent;
import com.pelnemex.mirrorcast.event.TextEvent;
import com.pelnemex.mirrorcast.event.TitleEvent;
import com.pelnemex.mirrorcast.event.ValueEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.ControllerManager;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.NotificationListenerUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMsgProcessor {
    public static void handleChannelMsg(ChannelSocketServlet.ChannelSocket client, String msg) {
        try {
            if (client != null && !TextUtils.isEmpty(msg) && !"1".equals(msg)) {
                WXCastLog.d("ChannelMsgProcess", "收到PC端信息 IP:" + client.getIP() + "MSG:" + msg);

                JSONObject jsonObject = parseJsonObject(msg);
                if (null == jsonObject) {
                    return;
                }
                if (jsonObject.has("Action")) {
                    switch (jsonObject.getString("Action")) {
                        case "121": {//校验投屏码后开始投屏
                            try {
                                JSONObject data = jsonObject.getJSONObject("Data");
                                if (data.has("Code")) {
                                    String Code = data.getString("Code");
                                    if (!TextUtils.isEmpty(Code) && Code.equals(MirrorCastApplication.appTag)) {
                                        client.sendMessage(buildStartCastJson());
                                    } else {
                                        client.sendMessage(buildCastJsonWithMsg("投屏码错误"));
                                    }
                                } else {
                                    client.sendMessage(buildStartCastJson());
                                }
                            } catch (Exception e) {
                                client.sendMessage(buildStartCastJson());
                            }

                            break;
                        }
                        case "PPTConnectResp":
                            //PPT连接状态（PC端通知）
                            if (jsonObject.has("State")) {
                                int state = jsonObject.getInt("State");
                                EventBus.getDefault().post(new ValueEvent(state));
                            }
                            break;
                        case "NotifyMsgEnableReq":// 通知侦听服务是否开启
                            EventBus.getDefault().post(new SimpleEvent());
                            break;
                        case "IfReverseControlModeEnabledReq"://反向控制是否开启
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("Action", "IfReverseControlModeEnabledRsp");
                            resultJson.put("IsOpen", true);
                            client.sendMessage(resultJson.toString());
                            break;

                        case "IfNotifyServiceEnabledReq": {
                            boolean isEnable = NotificationListenerUtil.isNotificationListenerEnabled(MirrorCastApplication.getInstance().getContext());// 是否开启了通知侦听
                            WXCastLog.d("ChannelMsgProcess", "isEnable:"+ isEnable);
                            JSONObject result = new JSONObject();
                            result.put("Action", "IfNotifyServiceEnabledRsp");
                            result.put("IsOpen", isEnable);
                            client.sendMessage(result.toString());
                            break;
                        }
                        case "NotifyCastServer": {
                            if (jsonObject.has("CastServerStarted")) {
                                Log.d("ChannelMsgProcess", "NotifyCastServer 有字段!");
                                MirrorSettingManager.getInstance().screenOffEnabled = !jsonObject.optBoolean("CastServerStarted", true);
                                EventBus.getDefault().post(new EmptyEvent());
                            }
                            break;
                        }
                        case "QRCodeStartCast": {
                            WXCastLog.d("ChannelMsgProcess", "QRCodeStartCast");
                            DeviceModel deviceInfo = new DeviceModel();
                            deviceInfo.fromJson(jsonObject);
                            deviceInfo.setLinkType(1);
                            EventBus.getDefault().post(deviceInfo);
                            break;
                        }
                        case "Reline": {
                            DeviceModel deviceInfo = new DeviceModel();
                            deviceInfo.fromJson(jsonObject);
                            break;
                        }
                        case "Cancel": {
                            EventBus.getDefault().post(new MessageEvent("Cancel"));
                            break;
                        }
                        case "StartCastError": {
                            CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(client.getIP(), "The receiver can only play one device"));
                            EventBus.getDefault().post(new CodeEvent(3));
                            break;
                        }
                        case "Authority": {
                            EventBus.getDefault().post(new AuthorityEvent(client.getIP(),client.getDeviceName() ,client.getDeviceType()));
                            break;
                        }
                        case "StopMacMirror": {
                            EventBus.getDefault().post(new CodeEvent(4));
                            break;
                        }
                        case "PcClientDisconnect": {
                            EventBus.getDefault().post(new LabelEvent(client.getIP(), 0));
                            break;
                        }
                        case "MirrorCodeStartCast":
                            EventBus.getDefault().post(new TitleEvent(msg));
                            break;
                        case "AllowMirrorToPc":
                            EventBus.getDefault().post(new StateEvent(true, 1));
                            break;
                        case "RefuseMirrorToPc":
                            EventBus.getDefault().post(new StateEvent(false, 1));
                            break;
                        case "AllowMirrorToPhone":// 同意手机投屏申请
                        case "Accept":
                            EventBus.getDefault().post(new StateEvent(true, 2));
                            break;
                        case "RefuseMirrorToPhone":// 拒绝手机投屏申请
                        case "Refuse":
                            EventBus.getDefault().post(new StateEvent(false, 2));
                            break;
                        case "RefuseMorethenMirrorToPc":// 当前PC数量不满足投屏
                            EventBus.getDefault().post(new StateEvent(false, 3));
                            break;
                        case "RefuseVIPMorethenMirrorToPc": // 当前PC数量不满足VIP投屏数量
                            EventBus.getDefault().post(new StateEvent(false, 4));
                            break;
                        case "Connected": {// 已连接
                            JSONObject dataJson = jsonObject;
                            WXCastLog.e("ChannelMsgProcess", dataJson.toString());
                            EventBus.getDefault().post(new TextEvent(dataJson.getString("IP"), 3));
                            break;
                        }
                        case "AgreeMirrorControl": {// 同意投屏控制
                            EventBus.getDefault().post(new TextEvent(jsonObject.getString("IP"), 1));

                            break;
                        }
                        case "RefuseMirrorControl": {// 拒绝投屏控制
                            EventBus.getDefault().post(new TextEvent(jsonObject.getString("IP"), 2));
                            break;
                        }
                        case "AccessibilityControl": {
                            WXCastLog.d("ChannelMsgProcess", jsonObject.toString());
                            String operation = jsonObject.getString("Operation");
                            JSONObject jo = new JSONObject(operation);
                            ActionBean actionBean = new ActionBean();
                            actionBean.setStartTime(jo.getLong("startTime"));
                            actionBean.setEndTime(jo.getLong("endTime"));
                            List<ActionBean.Point> pointList = new ArrayList<>();
                            JSONArray pointArray = jo.getJSONArray("points");
                            for (int j = 0; j < pointArray.length(); j++) {
                                JSONObject object = pointArray.getJSONObject(j);
                                long delayTime;
                                if (object.has("delayTime")) {
                                    delayTime = object.getLong("delayTime");
                                } else {
                                    delayTime = 0;
                                }
                                ActionBean.Point point = new ActionBean.Point(object.getInt("x"), object.getInt("y"), delayTime);
                                pointList.add(point);
                            }
                            actionBean.setPoints(pointList);
                            ControllerManager.getInstance().dispatchGesture(actionBean);
                            //模拟手机点击
                            break;
                        }
                        case "SendKeyEvent": {
                            if(MirrorSettingManager.getInstance().isControlServiceOpen()) {
                                WXCastLog.d("ChannelMsgProcess", jsonObject.toString());
                                int KeyEvent = jsonObject.getInt("KeyEvent");
                                ControllerManager.getInstance().notifyStateChanged(KeyEvent);
                            }
                            break;
                        }
                        case "SendCustomMsg": {
                            String IP = jsonObject.getString("IP");
                            String CustomMsg = "";
                            if (jsonObject.has("CustomMsg")) {
                                CustomMsg = jsonObject.getString("CustomMsg");
                            }
                            if (MirrorCastSender.getInstance().getCustomMsgCallbacks() != null) {
                                for (CustomMsgCallback cma : MirrorCastSender.getInstance().getCustomMsgCallbacks()) {
                                    cma.onReceiveCustomMsg(IP, CustomMsg);
                                }
                            }
                            break;
                        }
                        case "CheckCastReq":
                        case "ChannelDo": {
                            if (MirrorCastSender.getInstance().getCustomMsgCallbacks() != null) {
                                for (CustomMsgCallback cma : MirrorCastSender.getInstance().getCustomMsgCallbacks()) {
                                    cma.onReceiveCustomMsg(client.getIP(), jsonObject.toString());
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            WXCastLog.d("ChannelMsgProcess", e.toString());
            e.printStackTrace();
        }

    }

    public static String buildStartCastJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("Action", 102);
            result.put("data", "");
            result.put("Msg", "msg");
            WXCastLog.d("ChannelMsgProcess", "getStartCastJson msg:" + result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String buildCastJsonWithMsg(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("Action", 103);
            result.put("data", "");
            result.put("Msg", msg);
            WXCastLog.d("ChannelMsgProcess", "getStartCastJson msg:" + result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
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
