/*
 * Starts and stops the receiving side of casting from one shared instance: a pull receiver,
 * service discovery, a TCP connection server and, optionally, two multicast listeners. The start
 * methods choose ports, substituting defaults for zeros, set the static running flag and hand
 * setup to a background pool. destroy clears the flag, queues teardown of those parts, and then
 * closes all known devices and mirror displays on another pool.
 */
package com.pelnemex.amcastreceiver.service;

import android.os.Handler;
import android.os.Looper;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.log.ApiLogger;
import com.pelnemex.amcastreceiver.client.MulticastClient;
import com.pelnemex.amcastreceiver.client.NsdMirrorDiscovery;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class AndroidDisplayService {

    private ConnectSocketServer socketServer;

    NsdMirrorDiscovery clientConnector;

    MulticastClient primaryReceiver;
    MulticastClient secondaryReceiver;

    /**
     * 多播端口1
     */
    private int primaryPort;

    /**
     * 多播端口2
     */
    private int secondaryPort;

    /**
     * 投屏 tcp端口
     */
    private int serverPort;

    public static boolean running = false; // 判断是否开启广播

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
    };

    public static AndroidDisplayService getInstance() {
        return AndroidDisplayService.DisplayServiceHolder.instance;
    }

    /**
     * The pull receiver starts on the caller's thread with port 25333 whatever ports were chosen;
     * the rest runs on a pool thread.
     */
    private void startReceivers(boolean two_ports) {
        //tcp端口
        PullReceiverServerLogic.getInstance().startReceiver(25333);
        ThreadPoolManager.getPool("startReceiver").execute(new Runnable() {
            @Override
            public void run() {
                WXCastLog.e("AndroidDisplayService", "startReceiver");
                // One catch covers every step, so a failure skips the steps after it; for example,
                // discovery is not started if a multicast client throws.
                try {
                    // Parts are created only when their field is null, so a second start reuses
                    // the existing ones, while the multicast clients still get start2 on every
                    // call.
                    if (clientConnector == null) {
                        clientConnector = NsdMirrorDiscovery.getInstance();
                        clientConnector.init(MirrorCastApplication2.getInstance().getContext());
                    }
                    // 监听绑定
                    if (socketServer == null) {
                        // The server binds on its own pool thread, so bind errors are logged there
                        // and never reach this catch.
                        socketServer = new ConnectSocketServer(serverPort);
                    }
                    // 两个多播端口
                    if (two_ports) {
                        if (primaryReceiver == null) {
                            primaryReceiver = new MulticastClient(MirrorCastApplication2.getInstance().getContext(), primaryPort);
                        }

                        primaryReceiver.start2();
                        if (secondaryReceiver == null) {
                            secondaryReceiver = new MulticastClient(MirrorCastApplication2.getInstance().getContext(), secondaryPort);
                        }
                        secondaryReceiver.start2();
                    }
                    clientConnector.startDiscovery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopReceivers() {
        ThreadPoolManager.getPool("stopReceiver").execute(new Runnable() {
            @Override
            public void run() {
                // Each part is stopped and its field cleared, so the next start builds fresh
                // instances.
                if (primaryReceiver != null) {
                    primaryReceiver.stop();
                    primaryReceiver = null;
                }

                if (secondaryReceiver != null) {
                    secondaryReceiver.stop();
                    secondaryReceiver = null;
                }
                if (clientConnector != null) {
                    clientConnector.stopDiscovery();
                    clientConnector = null;
                }

                if (socketServer != null) {
                    socketServer.closeServer();
                    socketServer = null;
                }

            }
        });
    }

    /**
     * A port of 0 selects 15432, and no multicast listeners are started in this mode.
     */
    public void startWithPort(int port) {
        if (port == 0) {
            this.serverPort = 15432;
        } else {
            this.serverPort = port;
        }
        running = true;

        startReceivers(false);
    }

    public void startWithPorts(int primaryPort, int secondaryPort, int TCPPort) {

        // If either multicast port is 0, both fall back together to 4486 and 14486, so a single
        // given port is discarded.
        if (primaryPort == 0 || secondaryPort == 0) {
            this.secondaryPort = 14486;
            this.primaryPort = 4486;
        } else {
            this.primaryPort = primaryPort;
            this.secondaryPort = secondaryPort;
        }

        if (TCPPort == 0) {
            this.serverPort = 15432;
        } else {
            this.serverPort = TCPPort;
        }
        running = true;

        startReceivers(true);
    }

    /**
     * running is cleared before teardown, and device and display closing is queued on the short
     * pool after stopReceivers has queued its own work.
     */
    public void destroy() {
        running = false;
        ApiLogger.logDebug("AndroidDisplayService", "onDestroy");
        stopReceivers();
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                WXCastLog.e("AndroidDisplayService", "AndroidDisplayService onDestroy");
                AMCastDeviceManager.getInstance().closeAllDevices();
                MirrorDisplayManager.getInstance().closeAll();
            }
        });
    }

    /**
     * 两端口初始化
     */
    public void startWithTwoPorts(int primaryPort, int secondaryPort) {
        // Fixes the TCP port at 15432.
        startWithPorts(primaryPort, secondaryPort, 15432);
    }

    private static class DisplayServiceHolder {
        public static final AndroidDisplayService instance = new AndroidDisplayService();
    }
}
