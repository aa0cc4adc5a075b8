/*
 * Runs one embedded Jetty server on port 25333 that is shared by a receiver role and a sender
 * role, each with its own callback. Three servlets under "/" carry signalling (/channel.do), video
 * (/mirror.do) and audio (/mirrorVoice.do). status tracks the lifecycle. A start call either
 * attaches its callback to a running server, waits on a named pool for a start already under way,
 * or begins a new start. A stop call tears the server down only when the other role has no
 * callback; otherwise it just detaches its own. The remaining methods send signalling messages and
 * media to clients by IP through the servlets.
 */
package com.melvovan.wxcastprotocol;

import android.text.TextUtils;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ProtocolServer {

    /**
     * Set by startServer and set back to null by stopServer.
     */
    private Server server;
    // 0 未启动，1 启动中，2 已启动，-1 启动失败
    private volatile int status = 0;

    private WxCastProtocolCallback receiverCallback;
    private WxCastProtocolCallback senderCallback;
    private SignalServlet signalServlet;
    private VideoServlet mirrorServlet;
    private MirrorVoiceServlet mirrorVoiceServlet;
    /**
     * Kept here so it survives restarts and is applied to each new signal servlet. An empty value
     * turns off the code check in SignalServlet.
     */
    private String mirrorCode = "";

    // 将构造函数私有化，防止外部创建实例
    private ProtocolServer() {
    }

    // 内部类，用于持有单例实例
    private static class SingletonHolder {
        /**
         * Built on first access to getInstance, through class initialisation.
         */
        public static final ProtocolServer INSTANCE = new ProtocolServer();
    }

    // 提供全局访问点以获取实例
    public static ProtocolServer getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 异步停止服务器
     */
    public void stopReceiver() {
        // Runs on the short pool under the ProtocolServer.class lock, which startServer also takes
        // for its status check.
        CommonThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ProtocolServer.class) {
                    // The sender still needs the server, so the receiver is only notified and
                    // detached.
                    if (null != senderCallback) {
                        if (receiverCallback != null) {
                            receiverCallback.onServerClose();
                            clearCallbacks(receiverCallback);
                            receiverCallback = null;
                        }
                    } else {
                        // No sender remains, so the whole server goes down; stopServer notifies
                        // the receiver and clears it.
                        if (receiverCallback != null) {
                            clearCallbacks(receiverCallback);
                            stopServer(false);
                        }
                    }
                }
            }
        });
    }

    public void stopSender() {
        CommonThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ProtocolServer.class) {
                    if (receiverCallback != null) {
                        if (senderCallback != null) {
                            senderCallback.onServerClose();
                            clearCallbacks(senderCallback);
                            senderCallback = null;
                        }

                    } else {
                        if (senderCallback != null) {
                            clearCallbacks(senderCallback);
                            stopServer(true);
                        }
                    }
                }
            }
        });
    }


    /**
     * Closes every client on the three servlets, stops Jetty, notifies the stopping role's
     * callback, and resets status. Returns early when there is no server and no start under way.
     */
    private void stopServer(boolean isSender) {
        if (server == null && status != 1) {
            return;
        }
        try {
            if (signalServlet != null) {
                signalServlet.closeAllClients();
                // Clears the code on the servlet only; the mirrorCode field is kept and applied
                // again on the next start.
                signalServlet.setMirrorCode("");
            }
            if (mirrorServlet != null) {
                mirrorServlet.closeAllClients();
            }
            if (mirrorVoiceServlet != null) {
                mirrorVoiceServlet.closeAllClients();

            }

            if (server != null) {
                server.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSender) {
            if (senderCallback != null) {
                // 服务器停止时通知
                senderCallback.onServerClose();
                senderCallback = null;
            }
        } else {
            if (receiverCallback != null) {
                // 服务器停止时通知
                receiverCallback.onServerClose();
                receiverCallback = null;
            }
        }
        // A startServer that is between start() and its locked status check will now see status !=
        // 1 and stop the server it just started.
        status = 0;

        // Stops both named pools, including any task waiting there for a start to finish.
        CommonThreadManager.getSinglePool("WxCastReceiverServer").stop();
        CommonThreadManager.getSinglePool("WxCastSenderServer").stop();
        server = null;
    }

    private void clearCallbacks(WxCastProtocolCallback callback) {
        if (signalServlet != null) {
            signalServlet.removeCallback(callback);
        }
        if (mirrorServlet != null) {
            mirrorServlet.removeCallback(callback);
        }
        if (mirrorVoiceServlet != null) {
            mirrorVoiceServlet.removeCallback(callback);
        }
    }

    /**
     * Used when the server is already running, so onServerStart is sent right away. The callback
     * is attached to each servlet, and the stored mirror code is applied again.
     */
    private void resumeCallbacks(WxCastProtocolCallback callback) {
        if (callback != null) {
            callback.onServerStart();
        }
        if (signalServlet != null) {
            signalServlet.addCallback(callback);
            signalServlet.setMirrorCode(this.mirrorCode);
        }
        if (mirrorServlet != null) {
            mirrorServlet.addCallback(callback);
        }
        if (mirrorVoiceServlet != null) {
            mirrorVoiceServlet.addCallback(callback);
        }
    }

    /**
     * Builds the context and servlets, starts Jetty, then blocks in join() until the server stops,
     * so the pool thread stays busy for the server's whole lifetime.
     */
    private void startServer(WxCastProtocolCallback callback) {
        try {
            WXCastLog.d("WxCastProtocol", "服务器启动");
            // Listens on port 25333.
            server = new Server(25333);
            // 禁止限制文件大小
            server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);
            ServletContextHandler ctx = new ServletContextHandler(
                    ServletContextHandler.SESSIONS);
            ctx.setContextPath("/");
            ctx.setMaxFormContentSize(-1);
            server.setHandler(ctx);
            signalServlet = new SignalServlet();
            // 将当前的回调设置到Servlet中，确保Servlet启动后能立即响应事件
            signalServlet.addCallback(callback);
            signalServlet.setMirrorCode(this.mirrorCode);
            ctx.addServlet(new ServletHolder(signalServlet),
                    "/channel.do");

            mirrorServlet = new VideoServlet();
            mirrorServlet.addCallback(callback);
            ctx.addServlet(new ServletHolder(mirrorServlet),
                    "/mirror.do");

            mirrorVoiceServlet = new MirrorVoiceServlet();
            mirrorVoiceServlet.addCallback(callback);
            ctx.addServlet(new ServletHolder(mirrorVoiceServlet),
                    "/mirrorVoice.do");

            // A local reference, so the checks below act on the instance that was actually started
            // even if stopServer clears the field.
            Server starting = server;
            starting.start();
            // If stopServer ran during start(), status is no longer 1; the new server is stopped
            // and no start event is sent.
            synchronized (ProtocolServer.class) {
                if (status != 1) {
                    starting.stop();
                    return;
                }
                status = 2;
            }
            WXCastLog.d("WxCastProtocol", "WXCast 投屏服务启动成功！");
            if (callback != null) {
                // 服务器启动成功时通知
                callback.onServerStart();
            }
            starting.join();
        } catch (Exception e) {
            // 服务器启动失败时通知，并提供错误信息
            if (callback != null)
                callback.onServerError(e);
            // -1 makes waiting tasks leave their loop and call the start method again, which sets
            // status to 1 and retries.
            status = -1;
            e.printStackTrace();
        }
    }

    /**
     * 开启投屏服务（接收端）
     */
    public synchronized void startReceiver(WxCastProtocolCallback callback) {

        // The stored receiver callback is replaced by each call. Status 2 attaches to the running
        // server, status 1 waits for the start in progress, and any other status begins a new
        // start.
        receiverCallback = callback;
        if (status == 2) {
            resumeCallbacks(callback);
        } else if (status == 1) {
            CommonThreadManager.getSinglePool("WxCastReceiverServer").execute(new Runnable() {
                @Override
                public void run() {
                    // Polls every 200 ms until the start in progress reaches 2 or -1, or
                    // stopServer sets it to 0.
                    while (status == 1) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (status == 2) {
                        resumeCallbacks(receiverCallback);
                    } else {
                        // The start failed or was stopped, so this re-enters startReceiver, which
                        // sees status 0 or -1 and begins a new start.
                        startReceiver(receiverCallback);
                    }
                }
            });
        } else {
            // Set before the task is queued, so concurrent start calls take the waiting path.
            status = 1;
            CommonThreadManager.getSinglePool("WxCastReceiverServer").execute(new Runnable() {
                @Override
                public void run() {
                    startServer(receiverCallback);
                }
            });
        }
    }

    /**
     * 开启投屏服务（发送端）
     */
    public synchronized void startSender(WxCastProtocolCallback callback) {
        // Same flow as startReceiver, for the sender role, on its own named pool.
        senderCallback = callback;
        // 提供当前的回调，无论服务器是否已经启动
        if (status == 2) {
            resumeCallbacks(callback);
        } else if (status == 1) {
            CommonThreadManager.getSinglePool("WxCastSenderServer").execute(new Runnable() {
                @Override
                public void run() {
                    while (status == 1) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (status == 2) {
                        resumeCallbacks(senderCallback);
                    } else {
                        startSender(senderCallback);
                    }
                }
            });
        } else {
            status = 1;
            CommonThreadManager.getSinglePool("WxCastSenderServer").execute(new Runnable() {
                @Override
                public void run() {
                    startServer(senderCallback);
                }
            });
        }
    }

    /**
     * 同意投屏
     */
    public void acceptCast(String clientIp, String deviceName) {
        // Does nothing until a server has been started at least once.
        if (signalServlet == null) {
            return;
        }
        signalServlet.sendText(
                clientIp,
                WxCastAction.getAcceptCastMsg(deviceName));
    }

    /**
     * 同意投送
     */
    public void acceptPullCast(String clientIp, String deviceName) {
        if (signalServlet == null) {
            return;
        }
        signalServlet.sendText(
                clientIp,
                WxCastAction.getAcceptPullCastMsg(deviceName));
    }

    /**
     * 拒绝投放
     */
    public void refuseCast(String clientIp, String message) {
        if (signalServlet == null) {
            return;
        }
        signalServlet.sendText(
                clientIp, WxCastAction.getRefuseCastMsg(message));
    }

    /**
     * 断开所有连接
     */
    public void disconnectAll() {
        // The IP list comes from the video servlet, so only clients with a video connection are
        // disconnected. Each disconnect is queued separately.
        List<String> clientIps = getClientIds();
        for (String clientIp : clientIps) {
            disconnectClient(clientIp);
        }
    }

    /**
     * 断开某一连接
     */
    public void disconnectClient(String clientIp) {
        CommonThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                if (signalServlet != null) {
                    // The stop message goes out before the socket closes, so the peer learns why
                    // it was closed.
                    signalServlet.sendText(clientIp, WxCastAction.getStopCastMsg(""));
                    signalServlet.closeClient(clientIp);
                }
                if (mirrorServlet != null) {
                    mirrorServlet.closeClient(clientIp);
                }
                if (mirrorVoiceServlet != null) {
                    mirrorVoiceServlet.closeClient(clientIp);
                }
            }
        });
    }

    /**
     * 发送视频数据
     */
    public void sendVideo(String ip, byte[] buffer,
                          int length) {

        // Only the first length bytes of buffer are sent to that IP's video connection.
        if (mirrorServlet != null) {
            mirrorServlet.sendBinary(ip, buffer, length);
        }
    }

    /**
     * 发送音频数据
     */
    public void sendVoice(String ip, byte[] buffer, int length) {
        if (mirrorVoiceServlet != null) {
            mirrorVoiceServlet.sendBinary(ip, buffer, length);
        }
    }

    /**
     * 设置投屏码
     */
    public void setMirrorCode(String mirrorCode) {
        // Stored for future servers and applied to the current signal servlet at once.
        this.mirrorCode = mirrorCode;
        if (signalServlet != null) {
            signalServlet.setMirrorCode(this.mirrorCode);
        }
    }

    /**
     * 设置视频质量，ip 为空时发给所有连接
     */
    public void setQuality(String ip, int quality) {
        if (signalServlet != null) {
            // An empty or null ip broadcasts the quality message to every signal client.
            if (TextUtils.isEmpty(ip)) {
                for (String ipKey : signalServlet.getClients().keySet()) {
                    signalServlet.sendText(
                            ipKey, WxCastAction.getSetQualityMsg(quality));
                }
            } else {
                signalServlet.sendText(
                        ip,
                        WxCastAction.getSetQualityMsg(quality));
            }
        }
    }

    /**
     * Counts video connections, not signalling connections.
     */
    public int getClientCount() {
        if (mirrorServlet == null) {
            return 0;
        }
        return mirrorServlet.getClients().size();
    }

    public List<String> getClientIds() {
        // A new list, so callers can iterate it while clients are being closed.
        List<String> ids =new ArrayList<>();

        if (mirrorServlet != null) {
            ids.addAll(mirrorServlet.getClients().keySet());
        }
        return ids;
    }
}
