/*
 * Opens an RFB session to a remote desktop and then forwards local input and presentation commands
 * to it. connect stores the callback and config and, on an executor keyed by the server address,
 * registers eventListener with InputEventDispatcher and runs connectVnc, which leads to
 * startVncSession, then connectAndHandshake (socket, version exchange, security and
 * authentication), then setupDesktop (encodings, server init, pixel format, decoder), then
 * callback.onConnected. Outcomes reach the owner as numeric codes through callback.onError.
 * eventListener keeps working after the handshake, reading the shared connection, screen and
 * scale-level fields. destroy reads connectionInfo, so it must follow connect.
 */
package com.pelnemex.wincastreceiver;

import android.util.Log;

import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wincastreceiver.bean.InputEvent;
import com.pelnemex.wincastreceiver.bean.KeyEvent2;
import com.pelnemex.wincastreceiver.bean.PointerEvent;
import com.pelnemex.wincastreceiver.bean.RectEvent;
import com.pelnemex.wincastreceiver.bean.ScreenInfo;
import com.pelnemex.wincastreceiver.bean.TouchEvent;
import com.pelnemex.wincastreceiver.decode.Decoder;
import com.pelnemex.wincastreceiver.draw.PixelFormat;
import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.mgr.InputEventDispatcher;
import com.pelnemex.wincastreceiver.procotol.ConnectionCallback;
import com.pelnemex.wincastreceiver.procotol.RfbConnection;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RfbProtoService {
    /**
     * Per instance, like connectionInfo, so a connect on one instance does not replace another's.
     */
    ConnectionCallback callback;

    /**
     * Screen descriptions keyed by the values held in screenIndexList; this class only reads it,
     * and the event cases that use it first check screenIndexList for null.
     */
    Map<Integer, ScreenInfo> screens;

    /**
     * Cleared by closeConnection; nothing in this class sets it back to true.
     */
    boolean running = true;
    private boolean connected = false;
    ScreenInfo currentScreen;
    private ConnectionConfig connectionInfo;
    private final String logTag = "RfbProtoService";
    private RfbConnection connection;
    /**
     * Requested pixel format; startVncSession replaces it from the config's color model, and
     * initCanvas moves it into canvasFormat and nulls it.
     */
    private PixelFormat pixelFormat = PixelFormat.C24bit;
    private PixelFormat canvasFormat = null;
    private int bytesPerPixel = 0;
    Decoder decoder;
    private int[] colorMap = null;
    private boolean autoRefresh = true;
    private int compressionLevel = 9;
    private int encodingType = 3;
    private boolean useCompression = true;
    /**
     * Start value of the index into scaleLevels; it only moves forward, through lowerResolution.
     */
    private int scaleDivisor = 4;
    private int[] recentRects = new int[20];
    private int frameCounter = 0;
    private Timer timer;
    final int maxDimension = 720;
    int frameX;
    int frameY;
    int retryCount = 0;
    boolean authenticated = false;
    long lastTimestamp = 0;
    int screenIndex = 0;
    List<Integer> screenIndexList;

    /**
     * Candidate lengths for the shorter side of the requested remote screen, largest first;
     * startVncSession rebuilds it.
     */
    List<Integer> scaleLevels = new ArrayList<>();
    int scaleLevelIndex = 0;

    /**
     * Scales a screen so its shorter side equals the current level and the longer side keeps the
     * aspect ratio, rounded up to even. For example, 1366x768 at level 480 gives 480*1366/768 =
     * 853 (integer division), raised to 854, so the result is 854x480. A zero width or height
     * throws ArithmeticException, and an empty scaleLevels throws at the fallback lookup.
     */
    private int[] computeScaledSize(ScreenInfo screenInfo) {
        int[] ret = new int[2];
        int width = screenInfo.getWidth();
        int height = screenInfo.getHeight();

        int maxBounds = 0;
        // An index past the end falls back to the last, smallest level.
        if (scaleLevelIndex < scaleLevels.size()) {
            maxBounds = scaleLevels.get(scaleLevelIndex);
        } else {
            maxBounds = scaleLevels.get(scaleLevels.size() - 1);
        }
        // A square screen takes the else branch, so both sides become maxBounds.
        if (width > height) {
            ret[0] = maxBounds * width / height;
            ret[1] = maxBounds;
            //需保证为偶数
            if (ret[0] % 2 != 0) {
                ret[0] = ret[0] + 1;
            }
        } else {
            ret[1] = maxBounds * height / width;
            ret[0] = maxBounds;
            //需保证为偶数
            if (ret[1] % 2 != 0) {
                ret[1] = ret[1] + 1;
            }
        }

        // Never asks for more pixels than the source has. For 1920x1080 at level 1440 the scaled
        // size is 2560x1440, so the result falls back to the source size 1920x1080.
        if (ret[0] * ret[1] > width * height) {
            ret[0] = width;
            ret[1] = height;
        }
        return ret;
    }

    private void connectVnc() {
        WXCastLog.d(logTag, "linkVNC! conn" + connectionInfo.getAddress() + "/" + connectionInfo.getPort() + "/" + connectionInfo.secure);
        // Passes no task. The credentials are read from connectionInfo inside startVncSession.
        startVncSession(connectionInfo, callback, null);
    }

    /**
     * Steps one level down the list and stops at the last entry, so repeated calls keep returning
     * the smallest level.
     */
    private void lowerResolution() {
        scaleLevelIndex++;
        if (scaleLevelIndex > scaleLevels.size() - 1) {
            scaleLevelIndex = scaleLevels.size() - 1;
        }
    }

    /**
     * After this runs, pixelFormat is null, so a second call needs startVncSession to set
     * pixelFormat again first. bytesPerPixel and colorMap are read here for the decoder that
     * setupDesktop builds.
     */
    private void initCanvas() throws IOException {
        pixelFormat.initialize(connection);
        bytesPerPixel = pixelFormat.getBytesPerPixel();
        colorMap = pixelFormat.getColorMap();
        canvasFormat = pixelFormat;
        pixelFormat = null;
    }

    private void cancelTimer() {
        // Nulling after cancel makes repeated calls, such as from destroy, do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void closeConnection() {
        WXCastLog.d(logTag, "closeConnection");
        // Only clears the flag. The socket is shut down by destroy through connection.shutdown.
        running = false;
    }

    /**
     * Builds the connection and runs the handshake in protocol order: read the server version,
     * send the client version, choose a security type, then authenticate. Every failure is thrown,
     * and the caller in startVncSession also reports 999.
     */
    public void connectAndHandshake(String userName, String password) throws Exception {
        WXCastLog.i(logTag, "Connecting to " + connectionInfo.getAddress() + ", port " + connectionInfo.getPort() + "...");


        try {
            connection = new RfbConnection(connectionInfo.getAddress(), connectionInfo.getPort());
            WXCastLog.d(logTag, "rfb init");
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = e.getMessage();
            WXCastLog.e(logTag, "e.getMessage:" + errorMsg);
            // The constructor's failure is classified by its message text: a message containing
            // TIMEOUT reports 1003, and one containing the refused-connection text reports 1000. A
            // null or other message reports no code. Every case is rethrown.
            if (errorMsg != null && errorMsg.contains("TIMEOUT")) {
                if (callback != null) {
                    callback.onError(1003);
                }
            } else if (errorMsg != null && errorMsg.contains("connect failed: ECONNREFUSED")) {
                if (callback != null) {
                    callback.onError(1000);
                }
            }
            throw e;
        }


        // The server announces its version first and the client answers, so this read must come
        // before the write.
        connection.readProtocolVersion();
        WXCastLog.i(logTag, "RFB server supports protocol version " + connection.serverMajor + "." + connection.serverMinor);
        connection.writeProtocolVersion();
        WXCastLog.i(logTag, "Using RFB protocol version " + connection.clientMajor + "." + connection.clientMinor);
        // 1 when the config carries a non-empty user name, otherwise 0. A null user name would
        // throw here.
        int bitPref = 0;
        if (connectionInfo.getUserName().length() > 0) {
            bitPref = 1;
        }
        WXCastLog.d(logTag, "bitPref=" + bitPref);
        int secType = connection.selectSecurityType(bitPref);
        WXCastLog.d(logTag, "secType=" + bitPref);
        int authType = secType;
        // Type 16 prepares authentication, sets up tunneling and then reads the actual auth type
        // from the server. Type -6 prepares credential authentication and forces type 17. Any
        // other value is used directly as the auth type.
        if (secType == 16) {
            connection.prepareAuthentication();
            connection.setupTunneling();
            authType = connection.readAuthenticationType();
            WXCastLog.d(logTag, "authType=" + bitPref);
        } else if (secType == -6) {
            connection.prepareCredentialAuthentication();
            WXCastLog.d(logTag, "authType=" + bitPref);
            authType = 17;
        }


        // Set before the switch below runs the authentication step. Success reports 1001 through
        // onError and marks the session authenticated; failure reports 1002. Both do nothing when
        // callback is null.
        connection.setAuthListener(new RfbConnection.AuthListener() {
            @Override
            public void onAuthOk() {
                if (callback != null) {
                    callback.onError(1001);
                    authenticated = true;
                }
            }

            @Override
            public void onAuthFailed() {
                if (callback != null) {
                    callback.onError(1002);
                }
            }
        });

        // 1: no authentication, 17: user name and password, 2: VNC password
        switch (authType) {
            case 1:
                WXCastLog.i(logTag, "No authentication needed");
                connection.skipAuthentication();
                break;
            case 17:
                connection.authenticateCredentials(userName, password);
                break;
            case 2:
                WXCastLog.i(logTag, "VNC authentication needed");
                connection.authenticateVnc(password);
                break;
            // An unsupported type ends the handshake, and startVncSession turns it into 999.
            default:
                throw new Exception("Unknown authentication scheme " + authType);
        }
    }

    /**
     * Returns quietly when no connection exists. Otherwise it negotiates encodings, reads the
     * server init and only then prepares the pixel format. The phone size is only logged; the size
     * reported to the callback is the server's desktop size.
     */
    public void setupDesktop(int phoneWidth, int phoneHeight) throws IOException {
        RfbConnection conn = this.connection;
        if (conn == null) {
            return;
        }
        conn.negotiateEncodings();

        connection.readServerInit();

        WXCastLog.i(logTag, "Phone size is " + phoneWidth + " x " + phoneHeight);
        WXCastLog.i(logTag, "Desktop name is " + connection.desktopName);

        WXCastLog.i(logTag, "Desktop size is " + connection.desktopWidth + " x " + connection.desktopHeight);

        int dispX = connection.desktopWidth;
        int dispY = connection.desktopHeight;

        // The frame origin restarts at the top-left corner for each new desktop.
        frameX = 0;
        frameY = 0;

        initCanvas();

        // Without a callback no decoder is created, and the session still continues.
        if (callback != null) {
            callback.onDesktopSize(dispX, dispY);

            decoder = callback.createDecoder();
            if (decoder != null) {
                decoder.setup(connection, colorMap, bytesPerPixel);
            }

        }
    }

    /**
     * Runs the whole session setup on the calling thread. On success it ends with
     * callback.onConnected; on any failure it closes the connection and reports 999.
     */
    public void startVncSession(ConnectionConfig info, ConnectionCallback cb, Runnable task) {
        callback = cb;
        // This runs before the try below, so a failure while resolving the color model reaches the
        // caller and is not reported as 999.
        pixelFormat = PixelFormat.valueOf(info.getColorModel());

        scaleLevels = new ArrayList<>();
        scaleLevels.add(1440);
        scaleLevels.add(1080);
        scaleLevels.add(720);
        scaleLevels.add(480);

        // Any failure, including an Error, ends in closeConnection and reaches the callback as 999
        // (closed), unless a code already reported it and the owner let the session go.
        try {
            WXCastLog.d(logTag, "initializeVncCanvas");
            // These values only reach setupDesktop, which only logs them.
            int imageWidth = info.screenWidth;
            int imageHeight = info.screenHeight;

            // Credentials come from connectionInfo, not from info.
            connectAndHandshake(connectionInfo.getUserName(), connectionInfo.getPassword());

            setupDesktop(imageWidth, imageHeight);

            // If there is still no connection here, it returns without onConnected and without an
            // error code.
            RfbConnection conn = connection;
            if (conn == null) {
                Log.e(logTag, "rfb == null");
                return;
            }

            // A null cb makes this throw. The catch then closes the connection but reports
            // nothing, because callback is null.
            callback.onConnected();
            WXCastLog.d(logTag, "initializeVncCanvas");

        } catch (Throwable e) {
            e.printStackTrace();
            WXCastLog.e(logTag, e.toString());
            closeConnection();
            if (callback != null) {
                callback.onError(999);
            }
        }
    }

    //连接VNC服务器
    public void connect(ConnectionCallback cb, ConnectionConfig info) {
        // Stores the callback and config before the executor starts, so connectVnc and destroy can
        // read them. Calls for the same address share one executor key, and destroy shuts that
        // executor down.
        callback = cb;
        connectionInfo = info;
        ExecutorRegistry.getExecutor("rfb" + info.getAddress()).execute(new Runnable() {
            @Override
            public void run() {
                // Registered before the handshake starts; until a connection exists, eventListener
                // returns early.
                registerListener();

                try {
                    // startVncSession already catches every Throwable, so this catch only covers
                    // the logging in connectVnc.
                    connectVnc();
                } catch (Exception ce) {
                }
            }
        });
    }

    public void destroy() {
        // Cleared first, so the shutdown below cannot reach the owner through the callback.
        callback = null;

        if (connection != null) {
            connection.shutdown();
        }

        // Reads connectionInfo, so connect must have run first. This is the same
        // executor key that connect used.
        ExecutorRegistry.getExecutor("rfb" + connectionInfo.getAddress()).shutdown();
        cancelTimer();

        unregisterListener();

        WXCastLog.v(logTag, "onDestroy Closing VNC Connection");
    }

    private void registerListener() {
        InputEventDispatcher.getInstance().addListener(eventListener);
    }

    private void unregisterListener() {
        InputEventDispatcher.getInstance().removeListener(eventListener);
    }

    /**
     * Handles dispatcher requests only for the host of the current connection, switching on the
     * request type. Coordinates from pointer, touch and rect events are shifted by the current
     * screen's origin. For example, with a screen at 1920,0, a point at 100,50 is sent as 2020,50,
     * and with no current screen the offset is 0,0. Some cases run on named executors, so they
     * read the shared fields later than the event itself.
     */
    InputEventDispatcher.Listener<Object> eventListener = new InputEventDispatcher.Listener<Object>() {
        @Override
        public void onEvent(int requestType, String host, Object info) {
            if (connection == null) return;
            // A null host never matches, because equals(null) returns false.
            if (!connection.host.equals(host)) return;

            switch (requestType) {
                case 4663:
                    if (info != null && info instanceof PointerEvent) {
                        PointerEvent requestInfo = (PointerEvent) info;
                        if (connection != null) {
                            int x = 0;
                            int y = 0;
                            if (currentScreen != null) {
                                x = currentScreen.getX();
                                y = currentScreen.getY();
                            }
                            Log.d(logTag, "REQUEST_POINT_EVENT: " + x + "  " + y + "  " + requestInfo.getX() + " " + requestInfo.getY() + " " + requestInfo.getButtonMask() + " " + requestInfo.getWheel());
                            connection.sendPointer(requestInfo.getX() + x, requestInfo.getY() + y, requestInfo.getButtonMask(), requestInfo.getWheel());
                        }
                    }
                    break;
                case 4664:
                    if (info != null && info instanceof TouchEvent) {
                        TouchEvent requestInfo = (TouchEvent) info;
                        if (connection != null) {
                            int x = 0;
                            int y = 0;
                            if (currentScreen != null) {
                                x = currentScreen.getX();
                                y = currentScreen.getY();
                            }
                            // The wheel value is 8 when the touch is down and 16 otherwise, always
                            // with button mask 0.
                            connection.sendPointer(requestInfo.getX() + x, requestInfo.getY() + y, 0, requestInfo.isDown() ? 8 : 16);

                            // release right after the press
                            connection.sendPointer(requestInfo.getX() + x, requestInfo.getY() + y, 0, 0);
                        }
                    }
                    break;
                case 4660:
                    if (info instanceof KeyEvent2) {
                        KeyEvent2 keyEvent2 = (KeyEvent2) info;
                        try {
                            if (connection != null) {
                                // A failed key send is ignored, so the next event is still tried.
                                connection.sendKeyEvent(keyEvent2.getKeyCode(), keyEvent2.getModifiers(), keyEvent2.getRepeat(), keyEvent2.getFlags(), keyEvent2.isDown());
                            }
                        } catch (IOException ex) {
                        }
                    }
                    break;
                case 4368:
                    if (connection != null) {
                        connection.requestFullUpdate();
                    }
                    break;
                case 4369:
                    if (connection != null) {
                        connection.requestIncrementalUpdate();
                    }
                    break;
                case 4370:
                    if (connection != null) {
                        connection.pauseUpdates();
                    }
                    break;
                case 4371:
                    if (connection != null) {
                        connection.resumeUpdates();
                    }
                    break;
                case 4372:
                    if (info != null && info instanceof RectEvent) {
                        RectEvent requestInfo = (RectEvent) info;
                        if (connection != null) {
                            int x = 0;
                            int y = 0;
                            if (currentScreen != null) {
                                x = currentScreen.getX();
                                y = currentScreen.getY();
                            }
                            connection.sendRectEvent(requestInfo.getType(), requestInfo.getWidth(), requestInfo.getX() + x, requestInfo.getY() + y, requestInfo.getFlags());
                        }
                    }
                    break;
                case 4672:
                    // Runs on its own executor. The guard checks only screenIndexList and
                    // scaleLevels, so currentScreen must already be set when this runs.
                    ExecutorRegistry.getExecutor("reduce_pix").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (screenIndexList == null || scaleLevels == null) return;

                            lowerResolution();

                            WXCastLog.d(logTag, "降低分辨率 pixIndex:" + scaleLevelIndex);

                            int[] newSizes = computeScaledSize(currentScreen);


                            connection.changeScreen(screenIndexList.get(screenIndex), newSizes[0], newSizes[1]);
                        }
                    });
                    break;
                case 4673:
                    // Runs on the dispatcher thread. It starts from the current scale level and
                    // only lowers it, never raises it.
                    if (screenIndexList == null) return;
                    ScreenInfo screenInfo = screens.get(screenIndexList.get(screenIndex));
                    int[] newSizes = computeScaledSize(screenInfo);//必须2的倍数

                    //需比客户端的屏幕小
                    while (newSizes[0] * newSizes[1] > connectionInfo.screenWidth * connectionInfo.screenHeight) {
                        lowerResolution();
                        newSizes = computeScaledSize(screenInfo);//必须2的倍数
                        // Stops at the smallest level even if that size is still larger than the
                        // client screen.
                        if (scaleLevelIndex == scaleLevels.size() - 1) {
                            break;
                        }
                    }
                    //END
                    connection.changeScreen(screenIndexList.get(screenIndex), newSizes[0], newSizes[1]);
                    break;
                case 4665:
                    WXCastLog.d(logTag, "REQUEST_SCREEN_CHANGE");
                    ExecutorRegistry.getExecutor("request_screen_change").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (screenIndexList == null) {
                                Log.e(logTag, "mIndexList == null");
                                return;
                            }

                            if (screenIndexList.size() <= 1) {
                                Log.e(logTag, "mIndexList.size() <= 1");
                                return;
                            }

                            // Cycles through the screens and wraps to the first: with three
                            // screens, index 2 goes to 0.
                            int nextIndex = screenIndex + 1;
                            if (nextIndex > screenIndexList.size() - 1) {
                                nextIndex = 0;
                            }
                            // The index is stored before the check below, so it stays advanced
                            // even when that check returns early.
                            screenIndex = nextIndex;
                            ScreenInfo screenInfo = screens.get(screenIndexList.get(screenIndex));
                            // Skips changeScreen when the selected entry is already the current
                            // screen object.
                            if (currentScreen == screenInfo) {
                                WXCastLog.d(logTag, "疯狂点击。。。。");
                                return;
                            }

                            //SCALE BEGIN
                            int[] newSizes = computeScaledSize(screenInfo);//必须2的倍数

                            //需比客户端的屏幕小
                            while (newSizes[0] * newSizes[1] > connectionInfo.screenWidth * connectionInfo.screenHeight) {
                                lowerResolution();
                                newSizes = computeScaledSize(screenInfo);//必须2的倍数
                                if (scaleLevelIndex == scaleLevels.size() - 1) {
                                    break;
                                }
                            }
                            //END
                            connection.changeScreen(screenIndexList.get(screenIndex), newSizes[0], newSizes[1]);
                        }
                    });
                    break;
                case 4661:
                    if (info == null) return;
                    if (info instanceof String) {
                        String msg = (String) info;
                        try {
                            // A send failure is rethrown unchecked on the dispatcher thread,
                            // unlike the key case, which ignores its error.
                            connection.sendClipboard(msg);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                case 4662:
                    if (info == null) return;
                    if (info instanceof InputEvent) {
                        InputEvent requestInfo = (InputEvent) info;
                        if (connection != null) {
                            connection.sendInputEvent(requestInfo.getType(), requestInfo.getCode(), requestInfo.isDown());
                        }
                    }
                    break;
                case 4689:
                    // Each presentation request sends a single JSON object with an action field,
                    // such as {"action":"ReqPPTUp"}, and checks connection again because the task
                    // runs later.
                    ExecutorRegistry.getExecutor("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTUp");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJson(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4690:
                    ExecutorRegistry.getExecutor("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTDown");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJson(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4692:
                    ExecutorRegistry.getExecutor("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The same action name serves both the on and off requests; the
                                // isOpen flag tells them apart.
                                jsonObject.put("action", "ReqPPTLight");
                                jsonObject.put("isOpen", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJson(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4693:
                    ExecutorRegistry.getExecutor("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTLight");
                                jsonObject.put("isOpen", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJson(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4691:
                    ExecutorRegistry.getExecutor("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            int index = 0;
                            // A non-Integer payload, including null, sends index 0.
                            if (info instanceof Integer) {
                                index = (int) info;
                            }
                            try {
                                jsonObject.put("action", "ReqPPTJumpIndex");
                                jsonObject.put("index", index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJson(jsonObject.toString());
                            }
                        }
                    });
                    break;
            }
        }
    };
}
