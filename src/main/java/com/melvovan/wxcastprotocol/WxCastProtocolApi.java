package com.melvovan.wxcastprotocol;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnemex.mirrorcast.receiver.WifiChangeReceiver;
import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * One Jetty server is shared by the sender and receiver roles. It keeps running while either role
 * still holds a callback.
 */
public class WxCastProtocolApi {

    private static final String TAG = "WxCastProtocol";

    private WxCastProtocolCallback senderProtocolCallback, receiverProtocolCallback;

    private Server server;

    private SignalServlet wxCastSignalWsServlet;
    private VideoServlet wxCastVideoWsServlet;
    private MirrorVoiceServlet wxCastAudioWsServlet;

    private static final int SERVER_PORT = 25333;

    // -1 服务失败 0 无服务 1 启动中 2 启动
    private volatile int serverStatus = 0;

    private WxCastProtocolApi() {

    }

    private static class SingletonHolder {
        public static final WxCastProtocolApi instance = new WxCastProtocolApi();
    }

    public static WxCastProtocolApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs on a single-pool thread and blocks in join() until stopServer stops Jetty. Status
     * becomes 2 only after start() returns, which releases callers polling at status 1. Any
     * failure sets -1, so the next start call builds a new server.
     */
    private void startServer(WxCastProtocolCallback protocolCallback) {
        try {
            WXCastLog.d(TAG, "服务器启动");
            // This is posted before the server is built, so the Wi-Fi receiver gets registered
            // even when startup fails.
            new Handler(Looper.getMainLooper()).post(new Runnable() { // 需要在主线程注册广播
                @Override
                public void run() {
                    registerReceiver();
                }
            });
            server = new Server(SERVER_PORT);
            // -1 lifts the form content size limit, on the server and again on the context.
            server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);

            final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
            context.setContextPath("/");
            context.setMaxFormContentSize(-1);
            server.setHandler(context);

            wxCastSignalWsServlet = new SignalServlet();
            wxCastSignalWsServlet.addCallback(protocolCallback);
            // Uses the cast code stored so far. setCastCode forwards later changes to this servlet
            // while it exists.
            wxCastSignalWsServlet.setMirrorCode(castCode);
            final ServletHolder wsHolder = new ServletHolder(wxCastSignalWsServlet);
            context.addServlet(wsHolder, "/channel.do");

            wxCastVideoWsServlet = new VideoServlet();
            wxCastVideoWsServlet.addCallback(protocolCallback);
            final ServletHolder wxCastVideoHolder = new ServletHolder(wxCastVideoWsServlet);
            context.addServlet(wxCastVideoHolder, "/mirror.do");

            wxCastAudioWsServlet = new MirrorVoiceServlet();
            wxCastAudioWsServlet.addCallback(protocolCallback);
            final ServletHolder wxCastAudioHolder = new ServletHolder(wxCastAudioWsServlet);
            context.addServlet(wxCastAudioHolder, "/mirrorVoice.do");

            server.start();

            WXCastLog.d(TAG, "WXCast 投屏服务启动成功！");
            if (protocolCallback != null)
                protocolCallback.onServerStart();

            serverStatus = 2;

            server.join();
        } catch (Exception e) {
            if (protocolCallback != null)
                protocolCallback.onServerError(e);
            serverStatus = -1;
            e.printStackTrace();
        }

    }

    public void closeAllConnection() {
        // Iterates a copy of the video client IPs. Each close runs later on the short pool, not
        // before this returns.
        final List<String> deviceIpList = getDeviceIpList();
        for (String deviceIp : deviceIpList) {
            closeConnection(deviceIp);
        }
    }

    public int getCastDeviceSize() {
        if (wxCastVideoWsServlet == null) {
            return 0;
        }
        return wxCastVideoWsServlet.getClients().size();
    }

    public List<String> getDeviceIpList() {
        List<String> list = new ArrayList<>();
        if (wxCastVideoWsServlet != null)
            list.addAll(wxCastVideoWsServlet.getClients().keySet());
        return list;
    }

    // 应答投屏申请
    public void acceptCast(String ipAddress, String port) {
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.sendText(ipAddress, WxCastAction.getAcceptCastMsg(port));
        }
    }

    // 拒绝投屏申请
    public void refuseCast(String ipAddress, String port) {
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.sendText(ipAddress, WxCastAction.getRefuseCastMsg(port));
        }
    }

    // 同步控制信息
    public void sendControlMsg(String ipAddress, String port) {
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.sendText(ipAddress, WxCastAction.getControlMsg(port));
        }
    }

    //同意pull申请
    public void acceptPullCast(String ipAddress, String port) {
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.sendText(ipAddress, WxCastAction.getAcceptPullCastMsg(port));
        }
    }

    public void setQuality(String ipAddress, int quality) {
        if (wxCastSignalWsServlet != null) {
            // An empty ipAddress sends the quality message to every connected signal client.
            if (TextUtils.isEmpty(ipAddress)) {
                for (String key : wxCastSignalWsServlet.getClients().keySet()) {
                    wxCastSignalWsServlet.sendText(key, WxCastAction.getSetQualityMsg(quality));
                }
            } else {
                wxCastSignalWsServlet.sendText(ipAddress, WxCastAction.getSetQualityMsg(quality));
            }

        }
    }

    // 关闭指定WS连接
    public void closeConnection(final String ipAddress) {
        CommonThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                if (wxCastSignalWsServlet != null) {
                    // The stop message goes out while the signal socket is still open. Then that
                    // socket closes, followed by the video and audio sockets.
                    wxCastSignalWsServlet.sendText(ipAddress, WxCastAction.getStopCastMsg(""));
                    wxCastSignalWsServlet.closeClient(ipAddress);
                }
                if (wxCastVideoWsServlet != null) {
                    wxCastVideoWsServlet.closeClient(ipAddress);
                }
                if (wxCastAudioWsServlet != null) {
                    wxCastAudioWsServlet.closeClient(ipAddress);
                }
            }
        });
    }

    // 发送视频数据
    public void sendVideoData(String ipAddress, byte[] buffer, int length) {
        if (wxCastVideoWsServlet != null) {
            wxCastVideoWsServlet.sendBinary(ipAddress, buffer, length);
        }
    }

    // 发送音频数据
    public void sendAudioData(String ipAddress, byte[] buffer, int length) {
        if (wxCastAudioWsServlet != null) {
            wxCastAudioWsServlet.sendBinary(ipAddress, buffer, length);
        }
    }

    /**
     * Only the callback of the stopping role gets onServerClose. Status is reset, both role pools
     * are closed and server is cleared even when stopping Jetty throws, so a later start begins
     * from status 0.
     */
    private void stopServer(boolean isSender) {
        if (server != null) {
            try {
                if (wxCastSignalWsServlet != null) {
                    wxCastSignalWsServlet.closeAllClients();
                    wxCastSignalWsServlet.setMirrorCode("");
                }
                if (wxCastVideoWsServlet != null) {
                    wxCastVideoWsServlet.closeAllClients();
                }
                if (wxCastAudioWsServlet != null) {
                    wxCastAudioWsServlet.closeAllClients();
                }
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isSender) {
                if (senderProtocolCallback != null) {
                    senderProtocolCallback.onServerClose();
                    senderProtocolCallback = null;
                }
            } else {
                if (receiverProtocolCallback != null) {
                    receiverProtocolCallback.onServerClose();
                    receiverProtocolCallback = null;
                }
            }
            serverStatus = 0;
            CommonThreadManager.closeSinglePool("WxCastReceiverServer");
            CommonThreadManager.closeSinglePool("WxCastSenderServer");
            server = null;
        }
    }

    /**
     * Attaches a callback to a server that is already running. onServerStart is called at once
     * because startServer will not run again for it. The cast code is reapplied as well.
     */
    private void setCallback(WxCastProtocolCallback callback) {
        if (callback != null) {
            callback.onServerStart();
        }
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.addCallback(callback);
            wxCastSignalWsServlet.setMirrorCode(castCode);
        }
        if (wxCastVideoWsServlet != null) {
            wxCastVideoWsServlet.addCallback(callback);
        }
        if (wxCastAudioWsServlet != null) {
            wxCastAudioWsServlet.addCallback(callback);
        }
    }

    private void removeCallback(WxCastProtocolCallback callback) {
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.removeCallback(callback);
        }
        if (wxCastVideoWsServlet != null) {
            wxCastVideoWsServlet.removeCallback(callback);
        }
        if (wxCastAudioWsServlet != null) {
            wxCastAudioWsServlet.removeCallback(callback);
        }
    }

    private String castCode = "";

    public void setCastCode(String castCode) {
        this.castCode = castCode;
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.setMirrorCode(castCode);
        }
    }

    //注册广播接收者
    WifiChangeReceiver wifiChangeReceiver;

    private void registerReceiver() {
        if (wifiChangeReceiver != null) // registered by an earlier start and not yet unregistered
            return;
        wifiChangeReceiver = new WifiChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        WxCastCommonApplication.getContext().registerReceiver(wifiChangeReceiver, filter);
    }

    /**
     * Status 2 attaches the callback at once. Status 1 polls every 200 ms until the other start
     * settles, then attaches or, after a failure, starts again. Any other status starts the server
     * on the receiver pool. The queued tasks read the field when they run, so the latest callback
     * passed in is the one used.
     */
    public void startReceiverServer(WxCastProtocolCallback callback) {
        receiverProtocolCallback = callback;
        if (serverStatus == 2) { // 重复启动
            setCallback(callback);
        } else if (serverStatus == 1) {
            CommonThreadManager.getSinglePool("WxCastReceiverServer").execute(new Runnable() {
                @Override
                public void run() {
                    while (serverStatus == 1) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (serverStatus == 2) { // 重复启动
                        setCallback(receiverProtocolCallback);
                    } else {
                        serverStatus = 1;
                        startServer(receiverProtocolCallback);
                    }
                }
            });
        } else {
            serverStatus = 1;
            CommonThreadManager.getSinglePool("WxCastReceiverServer").execute(new Runnable() {
                @Override
                public void run() {
                    startServer(receiverProtocolCallback);
                }
            });
        }
    }

    public void startSenderServer(WxCastProtocolCallback callback) {
        senderProtocolCallback = callback;
        if (serverStatus == 2) {
            setCallback(callback);
        } else if (serverStatus == 1) {
            CommonThreadManager.getSinglePool("WxCastSenderServer").execute(new Runnable() {
                @Override
                public void run() {
                    while (serverStatus == 1) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (serverStatus == 2) { // 重复启动
                        setCallback(senderProtocolCallback);
                    } else {
                        serverStatus = 1;
                        startServer(senderProtocolCallback);
                    }
                }
            });
        } else {
            serverStatus = 1;
            CommonThreadManager.getSinglePool("WxCastSenderServer").execute(new Runnable() {
                @Override
                public void run() {
                    startServer(senderProtocolCallback);
                }
            });
        }
    }

    /**
     * Runs under the class lock shared with stopSenderServer. While a sender callback remains, the
     * server stays up and only the receiver callback is closed and detached; otherwise the server
     * is stopped. The Wi-Fi receiver is unregistered on the main thread in either case.
     */
    public void stopReceiverServer() {
        CommonThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WxCastProtocolApi.class) {
                    // 说明是反向投屏结束调用
                    if (senderProtocolCallback != null) {
                        if (receiverProtocolCallback != null) {
                            receiverProtocolCallback.onServerClose();
                            removeCallback(receiverProtocolCallback);
                            receiverProtocolCallback = null;
                        }
                    } else { // 接收端关闭
                        if (receiverProtocolCallback != null) {
                            removeCallback(receiverProtocolCallback);
                            stopServer(false);
                        }
                    }
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() { // 需要在主线程注销广播
            @Override
            public void run() {
                unregisterReceiver();
            }
        });
    }

    /**
     * Same rules as stopReceiverServer with the roles swapped: a remaining receiver callback keeps
     * the server up. This one leaves the Wi-Fi receiver registered.
     */
    public void stopSenderServer() {
        CommonThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WxCastProtocolApi.class) {
                    if (receiverProtocolCallback != null) {
                        if (senderProtocolCallback != null) {
                            senderProtocolCallback.onServerClose();
                            removeCallback(senderProtocolCallback);
                            senderProtocolCallback = null;
                        }
                    } else {
                        if (senderProtocolCallback != null) {
                            removeCallback(senderProtocolCallback);
                            stopServer(true);
                        }
                    }
                }
            }
        });
    }

    private void unregisterReceiver() {
        if (wifiChangeReceiver != null)
            WxCastCommonApplication.getContext().unregisterReceiver(wifiChangeReceiver);
        wifiChangeReceiver = null;
    }
}
