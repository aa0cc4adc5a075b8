/*
 * Runs one remote-framebuffer session each time the service is started. The worker thread connects
 * to the configured host and negotiates the protocol version and security type. It then
 * initialises the desktop and pixel format and loops over server messages until the running flag
 * is cleared, the listener or connection becomes null, or a handler throws. Framebuffer rectangles
 * go to the decoder supplied by the listener, and JSON-bodied custom messages drive multi-screen
 * selection and stream-URL reporting. Input and control events arrive through an EventManager
 * listener and are sent on the same connection as pointer, key, mouse, text, screen-request and
 * JSON messages. start() must set the static listener and configuration first, and pixelIndex,
 * screenPosition and currentScreen are shared between the read loop and the event handlers.
 */
package com.pelnemex.mirrorreceiver.vnc.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.bean.KeyEventData;
import com.pelnemex.mirrorreceiver.vnc.bean.KeySymTable;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseEventBean;
import com.pelnemex.mirrorreceiver.vnc.bean.ScreenInfo;
import com.pelnemex.mirrorreceiver.vnc.bean.TouchEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.KeyPressEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.PointerEvent;
import com.pelnemex.mirrorreceiver.vnc.decode.FrameDecoder;
import com.pelnemex.mirrorreceiver.vnc.draw.ColorModel;
import com.pelnemex.mirrorreceiver.vnc.mgr.EventManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.ConnectionListener;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, onHandleIntent runs on the service's worker thread and keeps it busy for
 * the whole session, so a second start intent waits in the queue until the current session
 * returns.
 */
public class RfbProtoService extends IntentService {

    /**
     * Static, so it is shared by every instance. start() and runSession() set it and onDestroy
     * clears it; the read loop returns as soon as it sees it null.
     */
    static ConnectionListener listener;
    private RfbConnection connection;
    /**
     * Static configuration written by start() before startService. connect, sendText and the
     * resolution loops read it, and canConnect writes versionCode into it.
     */
    private static ConnectionBean connectionConfig;
    /**
     * runSession replaces this with the model named in the configuration. initPixelBuffer applies
     * it and then sets it to null, so a non-null value means the pixel format has not been sent
     * yet; processMessages checks this after each framebuffer update.
     */
    private ColorModel colorModel = ColorModel.C24bit;
    /**
     * Created at most once by startKeepAlive and cancelled and cleared in onDestroy.
     */
    private Timer keepAliveTimer;
    /**
     * initPixelBuffer copies this and pixelBuffer from the color model, and initDesktop hands them
     * to the decoder when it attaches it.
     */
    private int bufferSize = 0;
    private int[] pixelBuffer = null;
    /**
     * Obtained from listener.getDecoder() in initDesktop. While it is null, rectangle headers are
     * still read but no payload is decoded.
     */
    FrameDecoder decoder;
    /**
     * Only closeConnection clears this. The loop tests it between messages, so a read that is
     * already blocked is not interrupted by clearing it.
     */
    boolean running = true;
    /**
     * When enabled, updateEncodings advertises -240 and -239, and adds -232 only if
     * pointerPosEnabled is false. With the values set here, no cursor encodings are sent.
     */
    private boolean cursorEnabled = false;
    private boolean pointerPosEnabled = true;
    /**
     * updateEncodings sends a level in 0..9 as level - 256 and leaves out any value outside that
     * range.
     */
    private int compressionLevel = 9;
    /**
     * Sent as quality - 32 when it is in 0..9, so the default 3 becomes -29.
     */
    private int jpegQuality = 3;
    /**
     * Adds encoding 1 right after the preferred encoding in every list updateEncodings builds.
     */
    private boolean copyRectEnabled = true;
    /**
     * The preferred encoding, placed first in the list. It starts at 4, and the first
     * FramebufferUpdate switches it to 7 and resends the list; updateEncodings maps -1 to 16.
     */
    private int encodingType = 4;
    /**
     * Holds the list and count last passed to writeSetEncodings, so an identical list is not sent
     * again.
     */
    private int lastEncodings[] = new int[20];
    private int lastEncodingCount = 0;
    /**
     * Both are rebuilt from every type-70 message and stay null until the first one, which is why
     * the event handlers test screenIds. screenMap is keyed by the server's screen index, and
     * screenIds keeps the order of the JSON array.
     */
    Map<Integer, ScreenInfo> screenMap;
    List<Integer> screenIds;
    /**
     * Taken from the type-70 message; a type-71 reply only reaches onRtspScreen when this is
     * non-empty.
     */
    String rtspUrl;

    /**
     * Set to true only in onAccepted, and only while a listener exists. runSession's finally
     * reports 999 whenever it is still false.
     */
    boolean connected = false;

    /**
     * A position in screenIds, not a server screen index. Event 4665 advances it and wraps it back
     * to 0.
     */
    int screenPosition = 0;

    /**
     * Supplies the x/y offset added to outgoing pointer coordinates. It is set from the primary
     * screen of a type-70 message and from each successful type-71 reply.
     */
    ScreenInfo currentScreen;

    /**
     * Short-side sizes in descending order, which runSession fills with 1440, 1080, 720 and 480.
     * The list is empty before that, and calcScreenSize needs at least one entry.
     */
    List<Integer> pixelSteps = new ArrayList<>();  // 请求屏幕数据分辨率
    /**
     * Only advancePixelIndex changes this, and it only ever increases up to the last step. Nothing
     * resets it, so a lowered resolution holds for the rest of the instance.
     */
    int pixelIndex = 0;  // 当前使用的分辨率

    /**
     * IntentService uses the name given here for its worker thread.
     */
    public RfbProtoService() {
        super("RfbProtoService");
    }

    /**
     * Reads exactly one message type from the stream before the version handshake. It returns
     * false when there is no connection, or when a type-100 JSON body reports state 1 with a
     * positive deviceCount. Any other type, or a type-100 body missing either key, counts as free.
     * For example {"state":1,"deviceCount":2} returns false and {"state":0,"deviceCount":2}
     * returns true. A malformed body throws JSONException to the caller.
     */
    private boolean canConnect() throws Exception {
        if (connection == null) {
            return false;
        }
        int type = connection.readServerMessageType();
        if (type == 100) {
            String strData = connection.readJsonString();
            JSONObject jsonObject = new JSONObject(strData);
            if (jsonObject.has("state") && jsonObject.has("deviceCount")) {
                int state = jsonObject.getInt("state");
                int deviceCount = jsonObject.getInt("deviceCount");

                // 默认旧版本
                connectionConfig.versionCode = 0x0;
                // versionCode is reset to 0 whenever both keys are present and then overwritten by
                // "versioncode". processMessages asks for screen info only when it equals 1 in
                // mode 0.
                if (jsonObject.has("versioncode")) {
                    connectionConfig.versionCode = jsonObject.getInt("versioncode");
                }

                if (state == 1 && deviceCount > 0) {
                    // 有连接
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The argument i is this rectangle's position within the current update and is only used to
     * flag the first and last Tight rectangles. The header fields are copied into locals so the
     * decoder gets this rectangle's geometry.
     */
    private void handleEncodingRect(int i) throws Exception {
        connection.readUpdateRectHeader();

        int rx = connection.updateRectX, ry = connection.updateRectY;
        int rw = connection.updateRectW, rh = connection.updateRectH;
        // The pseudo-encodings below carry no payload for the decoder and return before beginRect.
        // NewFBSize only resizes the connection's framebuffer to rw x rh. The caller stops its
        // rectangle loop after a LastRect header.
        int enc = connection.updateRectEncoding;

        // LastRect
        if (enc == -224) {
            Logger.warn("RfbProtoService", "rfb.EncodingLastRect");
            return;
        }

        // NewFBSize
        if (enc == -223) {
            connection.setFramebufferSize(rw, rh);
            Logger.warn("RfbProtoService", "rfb.EncodingNewFBSize");
            return;
        }

        // XCursor / RichCursor
        if (enc == -240 || enc == -239) {
            Logger.warn("RfbProtoService", "rfb.EncodingCursor");
            return;
        }

        // PointerPos
        if (enc == -232) {
            Logger.warn("RfbProtoService", "rfb.EncodingPointerPos");
            return;
        }

        // beginRect runs before the decoder check, so it happens for every real encoding even when
        // no decoder is attached.
        connection.beginRect();
        if (decoder == null) {
            return;
        }

        // This switches on the same value as enc. An unknown encoding is only logged, its payload
        // is not consumed here, and endRect still runs.
        switch (connection.updateRectEncoding) {

            case 0: // Raw
                decoder.handleRaw(rx, ry, rw, rh);
                break;

            case 1: // CopyRect
                decoder.handleCopyRect(rx, ry, rw, rh);
                Logger.warn("RfbProtoService", "CopyRect is Buggy!");
                break;

            case 2: // RRE
                decoder.handleRRE(rx, ry, rw, rh);
                break;

            case 4: // CoRRE
                decoder.handleCoRRE(rx, ry, rw, rh);
                break;

            case 5: // Hextile
                decoder.handleHextile(rx, ry, rw, rh);
                break;

            case 6: // Zlib
                decoder.handleZlib(rx, ry, rw, rh);
                break;

            // With three rectangles the flags are (true,false) for i=0, (false,false) for i=1 and
            // (false,true) for i=2. A lone rectangle has i=0, so it takes the first branch and
            // gets only the first flag.
            case 7: // Tight，标记首个和最后一个矩形
                if (i == 0) {
                    decoder.handleTight(rx, ry, rw, rh, true, false);
                } else if (connection.updateRectCount - 1 == i) {
                    decoder.handleTight(rx, ry, rw, rh, false, true);
                } else {
                    decoder.handleTight(rx, ry, rw, rh, false, false);
                }
                break;

            case 16: // ZRLE
                decoder.handleZRLE(rx, ry, rw, rh);
                break;

            default:
                Logger.error("RfbProtoService", "Unknown RFB rectangle encoding " + connection.updateRectEncoding + " (0x" + Integer.toHexString(connection.updateRectEncoding) + ")");
        }

        connection.endRect();
    }


    /**
     * Picks the current step as the short side and scales the long side to keep the screen's
     * aspect ratio, rounding an odd long side up to even. If that area is larger than the screen's
     * own, it returns the native size instead. A zero divisor dimension throws
     * ArithmeticException.
     */
    private int[] calcScreenSize(ScreenInfo screen) {
        int screenW = screen.getWidth();
        int screenH = screen.getHeight();

        int size[] = new int[2];
        int maxSize;
        // An index past the end falls back to the last step; an empty list throws.
        if (pixelIndex < pixelSteps.size()) {
            maxSize = pixelSteps.get(pixelIndex);
        } else {
            maxSize = pixelSteps.get(pixelSteps.size() - 1);
        }
        // Landscape: the long side is maxSize * W / H, truncated. For 1366x768 at step 480 that
        // gives 655680 / 768 = 853, which is rounded to 854. A square screen takes the portrait
        // branch and gets maxSize on both sides.
        if (screenW > screenH) {
            // 横屏
            size[0] = maxSize * screenW / screenH;
            size[1] = maxSize;
            if (size[0] % 2 != 0) {
                size[0] = size[0] + 1;
            }
        } else {
            // 竖屏
            size[1] = maxSize * screenH / screenW;
            size[0] = maxSize;
            if (size[1] % 2 != 0) {
                size[1] = size[1] + 1;
            }
        }
        // 比例对了，但面积比原来大，就等于用原来值
        if (size[0] * size[1] > screenW * screenH) {
            // For example, 1920x1080 at step 1440 scales to 2560x1440. That area (3686400) exceeds
            // 2073600, so 1920x1080 is returned. The native size is used as-is, without the even
            // rounding.
            size[0] = screenW;
            size[1] = screenH;
        }
        return size;
    }

    /**
     * Runs the whole session on the calling thread and returns only after runSession has finished
     * and closed the connection.
     */
    private void startVncLink() {
        Logger.debug("RfbProtoService", "linkVNC! conn" + connectionConfig.getAddress() + "/" + connectionConfig.getPort() + "/" + connectionConfig.mode);

        runSession(connectionConfig, listener, null);

    }

    /**
     * 切换到下一档（更低）分辨率，到最后一档为止
     */
    private void advancePixelIndex() {
        // With four steps the index goes 0, 1, 2, 3 and then stays at 3, so callers test for the
        // last step to end their loops.
        pixelIndex++;
        if (pixelIndex > pixelSteps.size() - 1) {
            pixelIndex = pixelSteps.size() - 1;
        }
    }

    /**
     * Runs before the connection exists, so events can arrive early. Each handler either checks
     * connection for null or requires screenIds, which only a message read from a live connection
     * sets.
     */
    private void registerEventListener() {
        EventManager.getInstance().register(messageListener);
    }

    /**
     * Sends each UTF-16 char as a press followed by a release. Characters outside the Basic
     * Multilingual Plane therefore go out as two separate surrogate keys. Nothing is sent when the
     * text is null or empty or when there is no connection.
     */
    private void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (connection != null) {
            int skey, keySym;
            char c;
            int len = text.length();
            for (int i = 0; i < len; i++) {
                skey = keySym = 0;
                c = text.charAt(i);

                // In mode 0 the char code is offset by 0x1000000, so 'A' (0x41) is sent as
                // 0x1000041; in other modes 0x41 is sent unchanged.
                if (connectionConfig.mode == 0) {
                    keySym = c + 0x1000000;
                } else {
                    keySym = c;
                }

                // A newline is replaced by the keysym stored in KeySymTable.keyMap under 0x42.
                // Every other ISO control character, such as tab or carriage return, is skipped.
                if (Character.isISOControl(c)) {
                    // 控制字符只发送换行
                    if (c == '\n') {
                        keySym = KeySymTable.keyMap.get(0x42).keySym;
                    } else {
                        continue;
                    }
                }

                // skey stays 0, so every character goes out without a modifier state.
                connection.sendKeyEvent(keySym, skey, true);
                connection.sendKeyEvent(keySym, skey, false);
            }
        }
    }

    /**
     * The event type selects the action, and data is checked with instanceof before any cast;
     * unknown types are ignored. The screen change, resolution drop and PPT actions run on named
     * ThreadManager pools, and the other cases send on the thread that delivers the event.
     */
    EventManager.Listener<Object> messageListener = new EventManager.Listener<Object>() {
        @Override
        public void onEvent(int type, final Object data) {

            switch (type) {
                // Re-requests the screen at screenPosition, stepping down while its area exceeds
                // the configured screenWidth x screenHeight or until the last step. With a
                // 1280x720 configuration, a 1920x1080 screen and index 0, the sizes go 1920x1080,
                // then 1920x1080 at index 1, then 1280x720 at index 2, which fits. There is no
                // null check on connection here.
                case 4673: // 按当前屏幕重新请求屏幕数据
                    if (screenIds == null) {
                        return;
                    }
                    ScreenInfo screen = screenMap.get(screenIds.get(screenPosition));
                    int[] screenSize = calcScreenSize(screen);
                    while (screenSize[0] * screenSize[1] > connectionConfig.screenWidth * connectionConfig.screenHeight) {
                        advancePixelIndex();
                        screenSize = calcScreenSize(screen);
                        if (pixelIndex == pixelSteps.size() - 1) {
                            break;
                        }
                    }
                    connection.requestScreenData(screenIds.get(screenPosition).intValue(), screenSize[0], screenSize[1]);
                    break;
                // Coordinates are local to the shown screen and are shifted into the combined
                // desktop. With currentScreen at x 1920, a touch at (100, 50) is sent as (2020,
                // 50).
                case 4372: // 指针事件
                    if (data == null || !(data instanceof PointerEvent)) {
                        return;
                    }
                    PointerEvent pointerEvent = (PointerEvent) data;
                    if (connection == null || pointerEvent == null) {
                        return;
                    }
                    int offsetX = 0;
                    int offsetY = 0;
                    // 分屏处理坐标
                    if (currentScreen != null) {
                        offsetX = currentScreen.getX();
                        offsetY = currentScreen.getY();
                    }
                    connection.sendPointerEvent(pointerEvent.getAction(), pointerEvent.getPointerId(), pointerEvent.getX() + offsetX, pointerEvent.getY() + offsetY, pointerEvent.getPointerCount());
                    break;
                // The key data is forwarded field by field through writeKeyEvent, with no keysym
                // translation.
                case 4660: // 按键事件
                    if (data instanceof KeyEventData) {
                        KeyEventData event = (KeyEventData) data;
                        try {
                            if (connection != null) {
                                connection.writeKeyEvent(event.getKeyCode(), event.getMetaState(), event.getAction(), event.getRepeatCount(), event.getUnicodeChar());
                            }
                        } catch (IOException e) {
                        }
                    }
                    break;
                // Drops exactly one step per event, sized from currentScreen rather than the
                // screen at screenPosition, and with no area loop. Once at the last step, it
                // requests the same size again.
                case 4672: // 降低分辨率
                    ThreadManager.getPool("reduce_pix").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (screenIds == null || pixelSteps == null) {
                                return;
                            }
                            advancePixelIndex();
                            Logger.debug("RfbProtoService", "降低分辨率 pixIndex:" + pixelIndex);
                            ScreenInfo screenInfo = currentScreen;
                            int size[] = calcScreenSize(screenInfo);
                            connection.requestScreenData(screenIds.get(screenPosition).intValue(), size[0], size[1]);
                        }
                    });

                    break;
                // These four button events carry no position and are sent only while a connection
                // exists.
                case 4368:
                    if (connection != null) {
                        connection.sendLeftButtonDown();
                    }
                    break;
                case 4370:
                    if (connection != null) {
                        connection.sendLeftButtonUp();
                    }
                    break;
                case 4369:
                    if (connection != null) {
                        connection.sendRightButtonDown();
                    }
                    break;
                case 4371:
                    if (connection != null) {
                        connection.sendRightButtonUp();
                    }
                    break;
                // The same screen offset as for pointer events is added before sending the mouse
                // position, action and button mask.
                case 4663: // 鼠标按键事件
                    if (data != null && data instanceof MouseEventBean) {
                        MouseEventBean mouseEventBean = (MouseEventBean) data;
                        if (connection == null || mouseEventBean == null) {
                            return;
                        }
                        int offX = 0;
                        int offY = 0;
                        // 分屏处理坐标
                        if (currentScreen != null) {
                            offX = currentScreen.getX();
                            offY = currentScreen.getY();
                        }
                        connection.sendMouseEvent(mouseEventBean.getX() + offX, mouseEventBean.getY() + offY, mouseEventBean.getAction(), mouseEventBean.getButtonMask());
                    }
                    break;
                case 4661: // 文本输入
                    if (data != null && data instanceof String) {
                        String msg = (String) data;
                        sendText(msg);
                    }
                    break;
                // The keysym is sent exactly as given, without the mode-0 offset that sendText
                // applies.
                case 4662: // 单个按键
                    if (data != null && data instanceof KeyPressEvent) {
                        KeyPressEvent keyPressEvent = (KeyPressEvent) data;
                        if (connection == null || keyPressEvent == null) {
                            return;
                        }
                        connection.sendKeyEvent(keyPressEvent.getKeySym(), keyPressEvent.getMetaState(), keyPressEvent.isDown());
                    }
                    break;
                // A scroll is a press with mask 8 for up or 16 for down, followed by a mask-0
                // event at the same point to release it.
                case 4664: // 滚轮：按下再抬起
                    if (data != null && data instanceof TouchEvent) {
                        TouchEvent touchEvent = (TouchEvent) data;
                        if (touchEvent == null || connection == null) {
                            return;
                        }
                        int mx = 0;
                        int my = 0;
                        // 分屏处理坐标
                        if (currentScreen != null) {
                            mx = currentScreen.getX();
                            my = currentScreen.getY();
                        }
                        connection.sendMouseEvent(touchEvent.getX() + mx, touchEvent.getY() + my, 0, touchEvent.isScrollUp() ? 8 : 16);
                        connection.sendMouseEvent(touchEvent.getX() + mx, touchEvent.getY() + my, 0, 0);
                    }
                    break;
                // Cycles screenPosition with wrap-around and does nothing with fewer than two
                // screens; with three screens, position 2 becomes 0. currentScreen changes only
                // when a type-71 reply arrives, so the guard compares against the screen last
                // confirmed by the server. When the guard returns, screenPosition has already
                // advanced.
                case 4665: // 切换屏幕
                    ThreadManager.getPool("request_screen_change").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (screenIds == null) {
                                return;
                            }
                            if (screenIds.size() <= 1) {
                                return;
                            }
                            if (++screenPosition > screenIds.size() - 1) {
                                screenPosition = 0;
                            }
                            ScreenInfo screen1 = screenMap.get(screenIds.get(screenPosition).intValue());
                            if (currentScreen == screen1) {
                                Logger.debug("RfbProtoService", "疯狂点击。。。。");
                                return;
                            }
                            int size[] = calcScreenSize(screen1);
                            // Tests the area before each step-down, and stops once a step-down
                            // lands on the last step, then requests whatever size it reached.
                            do {
                                int s = size[0] * size[1];
                                if (s <= connectionConfig.screenWidth * connectionConfig.screenHeight) {
                                    break;
                                }
                                advancePixelIndex();
                                size = calcScreenSize(screen1);
                            } while (pixelIndex != pixelSteps.size() - 1);
                            connection.requestScreenData(screenIds.get(screenPosition).intValue(), size[0], size[1]);
                        }
                    });
                    break;
                // Uses the data as the target index when it is an Integer and 0 otherwise. Data 5
                // gives {"action":"ReqPPTJumpIndex","index":5}.
                case 4691: // PPT 跳转页
                    ThreadManager.getPool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            int curIndex = 0;
                            try {
                                if (data instanceof Integer) {
                                    curIndex = (Integer) data;
                                }
                                jsonObject.put("action", "ReqPPTJumpIndex");
                                jsonObject.put("index", curIndex);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJsonMessage(jsonObject.toString());
                            }
                        }
                    });
                    break;
                // This and the next three cases each send a fixed JSON action. Light on and off
                // share "ReqPPTLight" and differ only in the isOpen flag.
                case 4689: // PPT 上一页
                    ThreadManager.getPool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTUp");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJsonMessage(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4690: // PPT 下一页
                    ThreadManager.getPool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTDown");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJsonMessage(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4692: // PPT 激光笔开
                    ThreadManager.getPool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTLight");
                                jsonObject.put("isOpen", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (connection != null) {
                                connection.sendJsonMessage(jsonObject.toString());
                            }
                        }
                    });
                    break;
                case 4693: // PPT 激光笔关
                    ThreadManager.getPool("SendNotifyPCUP").execute(new Runnable() {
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
                                connection.sendJsonMessage(jsonObject.toString());
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Sends the pixel format before copying the buffer, then sets colorModel to null to mark it
     * applied. A second call before runSession assigns a new model throws NullPointerException,
     * which is why processMessages checks for null first.
     */
    private void initPixelBuffer() throws IOException {
        colorModel.setPixelFormat(connection);
        bufferSize = colorModel.getBufferSize();
        pixelBuffer = colorModel.getPixelBuffer();
        colorModel = null;
    }

    /**
     * The first keep-alive goes out at once and later ones every 30000 ms on the Timer's own
     * thread. The null check keeps a single timer, and the task skips sending while connection is
     * null.
     */
    private void startKeepAlive() {
        if (keepAliveTimer == null) {
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new TimerTask() {

                public void run() {
                    if (connection != null) {
                        connection.sendKeepAlive();
                    }
                }
            }, 0L, 30000L);
        }
    }

    /**
     * Both statics are written before startService so that onHandleIntent reads them. Because they
     * are static, a later call also replaces them for a session that is already running.
     */
    public static void start(Context mContext, ConnectionListener listener, ConnectionBean config) {
        RfbProtoService.listener = listener;
        RfbProtoService.connectionConfig = config;
        Intent intent = new Intent(mContext, RfbProtoService.class);
        mContext.startService(intent);
    }

    /**
     * Clearing the field lets startKeepAlive create a fresh timer later.
     */
    private void stopKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    /**
     * The service's onDestroy then clears the listener, which the read loop checks before each
     * read, and closes the connection.
     */
    public static void stop(Context mContext) {
        Intent intent = new Intent(mContext, RfbProtoService.class);
        mContext.stopService(intent);
    }

    private void unregisterEventListener() {
        EventManager.getInstance().unregister(messageListener);
    }

    /**
     * Only clears the loop flag and does not close the socket. runSession's catch calls it, and
     * the loop sees it before its next read.
     */
    public void closeConnection() {
        Logger.debug("RfbProtoService", "closeConnection");
        running = false;
    }

    /**
     * The steps run in order: open the socket, optional repeater negotiation, busy check (except
     * mode 1), version exchange, security negotiation, callback registration and authentication.
     * If the server is busy it returns normally with connection set to null, and runSession checks
     * for that after initDesktop.
     */
    public void connect(String username, String password) throws Exception {

        Logger.info("RfbProtoService", "Connecting to " + connectionConfig.getAddress() + ", port " + connectionConfig.getPort() + "...");
        try {
            connection = new RfbConnection(connectionConfig.getAddress(), connectionConfig.getPort());
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            Logger.debug("RfbProtoService", "e.getMessage:" + msg);
            // An exception message containing TIMEOUT reports 1003 and a refused connection
            // reports 1000. Any other failure reports nothing here, but every failure is rethrown,
            // and runSession's finally then reports 999.
            if (msg.contains("TIMEOUT")) {
                if (listener != null) {
                    listener.onConnectStatus(1003);
                }
            } else if (msg.contains("connect failed: ECONNREFUSED")) {
                if (listener != null) {
                    listener.onConnectStatus(1000);
                }
            }
            throw e;
        }
        // Repeater mode reads the 12-byte version from the stream and sends the ID zero-padded to
        // 250 bytes, before any other exchange.
        if (connectionConfig.getUseRepeater() && connectionConfig.getRepeaterId() != null && connectionConfig.getRepeaterId().length() > 0) {
            Logger.info("RfbProtoService", "Negotiating repeater/proxy connection");
            byte[] repeaterId = new byte[250];
            byte[] version = new byte[12];
            connection.inputStream.read(version);
            System.arraycopy(connectionConfig.getRepeaterId().getBytes(), 0, repeaterId, 0, connectionConfig.getRepeaterId().length());
            connection.outputStream.write(repeaterId);
        }

        // Because this runs before readProtocolVersion, outside mode 1 the first message read is
        // expected to be canConnect's type-100 status.
        if (connectionConfig.mode != 1 && !canConnect()) {
            // 当前设备在使用
            if (listener != null) {
                listener.onConnectStatus(1002);
            }
            connection.close();
            connection = null;
            return;
        }

        connection.readProtocolVersion();
        Logger.info("RfbProtoService", "RFB server supports protocol version " + connection.serverMajor + "." + connection.serverMinor);
        connection.writeProtocolVersion();

        Logger.info("RfbProtoService", "Using RFB protocol version " + connection.clientMajor + "." + connection.clientMinor);

        // Bit 0 is set only when a user name is configured and is passed to negotiateSecurityType.
        int bitPref = 0;

        if (connectionConfig.getUserName().length() > 0)
            bitPref |= 1;
        Logger.debug("debug", "bitPref=" + bitPref);

        int secType = connection.negotiateSecurityType(bitPref);

        // Type 16 runs the custom exchange and reads back the type to use. Type -6 starts
        // user/password auth and is mapped to 17 so the switch below calls authenticatePlain.
        if (secType == 16) {
            connection.beginCustomAuth();
            connection.sendCustomAuth();
            secType = connection.readCustomSecurityType();
        } else if (secType == -6) {
            connection.beginUserPassAuth();
            secType = 17;
        }

        // Registered before authenticating so that the authentication outcome reaches this
        // callback. connected is set only while a listener exists.
        connection.setConnectCallback(new RfbConnection.ConnectCallback() {
            @Override
            public void onAccepted() {
                if (listener != null) {
                    listener.onConnectStatus(1001);
                    connected = true;
                }
            }

            @Override
            public void onRejected() {
                if (listener != null) {
                    listener.onConnectStatus(1002);
                }
            }
        });

        // Only types 1, 2 and 17 are handled; any other value ends connect with an exception.
        switch (secType) {

            case 1:
                Logger.info("RfbProtoService", "No authentication needed");
                connection.authenticateNone();
                break;

            case 2:
                Logger.info("RfbProtoService", "VNC authentication needed");
                connection.authenticateVnc(password);
                break;

            case 17:
                connection.authenticatePlain(username, password);
                break;


            default:
                throw new Exception("Unknown authentication scheme " + secType);
        }
    }

    /**
     * width and height are only logged. ClientInit must be written before ServerInit is read, and
     * the framebuffer size is captured before initPixelBuffer. Without a listener no decoder is
     * attached, so rectangles are read but not drawn.
     */
    public void initDesktop(int width, int height) throws IOException {
        if (connection == null) {
            return;
        }
        connection.writeClientInit();


        connection.readServerInit();

        Logger.info("RfbProtoService", "Phone size is " + width + " x " + height);
        Logger.info("RfbProtoService", "Desktop name is " + connection.desktopName);
        Logger.info("RfbProtoService", "Desktop size is " + connection.framebufferWidth + " x " + connection.framebufferHeight);

        int deskWidth = connection.framebufferWidth, deskHeight = connection.framebufferHeight;
        initPixelBuffer();

        if (listener != null) {
            listener.onDesktopSize(deskWidth, deskHeight);
            decoder = listener.getDecoder();
            if (decoder != null) {
                decoder.attach(connection, pixelBuffer, bufferSize);
            }
        }
    }

    /**
     * pixelSteps is rebuilt on every call, but pixelIndex keeps its value. The sizes here come
     * from the parameter, while connect uses the static connectionConfig; startVncLink passes the
     * same object for both.
     */
    public void runSession(ConnectionBean filename, ConnectionListener listener, Runnable runnable) {
        RfbProtoService.listener = listener;

        this.colorModel = ColorModel.valueOf(filename.getColorModel());
        pixelSteps = new ArrayList<>();
        pixelSteps.add(1440);
        pixelSteps.add(1080);
        pixelSteps.add(720);
        pixelSteps.add(480);
        try {
            Logger.debug("RfbProtoService", "initializeVncCanvas");
            int scaleWidth = filename.screenWidth;
            int scaleHeight = filename.screenHeight;
            connect(connectionConfig.getUserName(), connectionConfig.getPassword());
            initDesktop(scaleWidth, scaleHeight);
            // connection is null here when canConnect found the device busy, and the finally block
            // still runs.
            if (connection == null) {
                return;
            }
            // Mode 1 skips startUpdates and signals onPptMode on the static listener.
            if (connectionConfig.mode != 1) {
                connection.startUpdates();
            } else {
                // PPT辅助
                RfbProtoService.listener.onPptMode();
            }
            Logger.debug("RfbProtoService", "initializeVncCanvas");
            this.processMessages();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.error("RfbProtoService", throwable.toString());
            this.closeConnection();
        } finally {
            // 999 is reported whenever onAccepted never ran. A busy server therefore reports 1002
            // from connect and then 999 here.
            Logger.warn("RfbProtoService", "finally Closing VNC Connection");
            if (connected == false) {
                if (RfbProtoService.listener != null) {
                    RfbProtoService.listener.onConnectStatus(999);
                }
            }
            if (connection != null)
                connection.close();
        }
    }

    /**
     * Sends the encoding list first. A failure anywhere is logged and rethrown so that
     * runSession's catch and finally handle it.
     */
    public void processMessages() throws Exception {
        try {
            this.updateEncodings(false);
            // Only mode 0 with versionCode 1 asks for screen info and starts keep-alives. Every
            // other combination gets an immediate onFrameUpdate(false).
            if (connectionConfig.mode == 0 && connectionConfig.versionCode == 0x1) {
                connection.requestScreenInfo();
                startKeepAlive();
            } else {
                if (listener != null) {
                    listener.onFrameUpdate(false);
                }
            }
            if (listener != null) {
                listener.onSessionStart();
            }
            while (running) {
                if (connection == null) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                // These listener hooks bracket the blocking read of the next message type.
                listener.onBeforeRead();
                System.currentTimeMillis();
                int mType = connection.readServerMessageType();
                listener.onAfterRead();
                switch (mType) {

                    // Rectangles are processed in order, and the loop ends early on LastRect even
                    // if the count says more follow.
                    case 0: // FramebufferUpdate
                        connection.readFramebufferUpdate();

                        for (int i = 0; i < connection.updateRectCount; i++) {
                            this.handleEncodingRect(i);
                            if (connection.updateRectEncoding == -224) {
                                break;
                            }
                        }
                        // state becomes 1 only if the pixel format is still unapplied at this
                        // point. After initDesktop has run it is already null, so onFrameUpdate
                        // normally receives true.
                        int state = 0;
                        if (colorModel != null) {
                            initPixelBuffer();
                            state = 1;
                        }
                        // Runs once: the first update switches the preferred encoding to Tight and
                        // resends the list. Later updates find it already set.
                        if (encodingType != 7) {
                            encodingType = 7;
                            updateEncodings(false);
                        }
                        listener.onFrameUpdate(state == 0);
                        break;

                    case 70: // RTSP 屏幕信息
                        String strData = connection.readJsonString();
                        Logger.debug("RfbProtoService", "RTSPScreenInfo strData:" + strData);
                        JSONObject jsonObject = new JSONObject(strData);
                        int primaryIndex = jsonObject.getInt("primaryindex");
                        rtspUrl = jsonObject.getString("url");
                        JSONArray screens = jsonObject.getJSONArray("screens");
                        screenMap = new HashMap<>();
                        screenIds = new ArrayList<>();

                        // Finds the first screen with a negative left or top and uses those values
                        // as the shift, so its bounds become non-negative. Screens at left -1920
                        // and 0 become 0 and 1920. The scan stops at the first such screen, so
                        // later negative coordinates are not considered.
                        int offsetX = 0;
                        int offsetY = 0;
                        boolean breakForOut = false;
                        for (int i = 0; i < screens.length(); i++) {
                            JSONObject jsonObject2 = screens.getJSONObject(i);
                            int screenTop = jsonObject2.getInt("screentop");
                            int screenLeft = jsonObject2.getInt("screenleft");

                            if (screenLeft < 0) {
                                offsetX = screenLeft;
                                breakForOut = true;
                            }

                            if (screenTop < 0) {
                                offsetY = screenTop;
                                breakForOut = true;
                            }
                            if (breakForOut) {
                                break;
                            }
                        }

                        for (int i = 0; i < screens.length(); i++) {
                            JSONObject jsonObject2 = screens.getJSONObject(i);
                            int index = jsonObject2.getInt("index");
                            int screenTop = jsonObject2.getInt("screentop") - offsetY;
                            int screenLeft = jsonObject2.getInt("screenleft") - offsetX;
                            int screenW = jsonObject2.getInt("screenwidth");
                            int screenH = jsonObject2.getInt("screenheight");
                            ScreenInfo screenInfo = new ScreenInfo(screenLeft, screenTop, screenW, screenH, index);
                            screenMap.put(index, screenInfo);
                            screenIds.add(index);
                        }
                        // If the primary index is absent, screenPosition keeps its earlier value,
                        // and the check below catches a value that is out of range.
                        for (int i = 0; i < screenIds.size(); i++) {
                            if (screenIds.get(i) == primaryIndex) {
                                screenPosition = i;
                                break;
                            }
                        }

                        if (screenPosition >= screenIds.size()) {
                            Logger.debug("RfbProtoService", "获取的屏幕信息有误，index 越界");
                            break;
                        }
                        if (listener != null) {
                            listener.onScreenCount(screenIds.size());
                        }
                        // The same step-down loop as event 4673 sizes the primary screen before
                        // requesting its data.
                        currentScreen = screenMap.get(primaryIndex);
                        int size[] = calcScreenSize(currentScreen);
                        while (size[0] * size[1] > connectionConfig.screenWidth * connectionConfig.screenHeight) {
                            advancePixelIndex();
                            size = calcScreenSize(currentScreen);
                            if (pixelIndex == pixelSteps.size() - 1) {
                                break;
                            }
                        }
                        connection.requestScreenData(primaryIndex, size[0], size[1]);
                        break;

                    // The reply is matched to a known screen by its index. Only an "ok" status
                    // with a known screen and a non-empty URL updates currentScreen and reaches
                    // onRtspScreen.
                    case 71: // RequestScreenData 的应答
                        Logger.debug("RfbProtoService", "RequestScreenData 返回数据!");
                        String strData2 = connection.readJsonString();
                        JSONObject jsonObject2 = new JSONObject(strData2);
                        int resIndex = jsonObject2.getInt("index");
                        ScreenInfo screenInfo1 = null;
                        if (screenMap != null && screenMap.containsKey(resIndex)) {
                            screenInfo1 = screenMap.get(resIndex);
                        }
                        if ("ok".equals(jsonObject2.getString("status"))) {
                            if (listener != null) {
                                if (TextUtils.isEmpty(rtspUrl)) {
                                    Logger.debug("RfbProtoService", "RequestScreenData rtsp URL 为空！");
                                } else {
                                    if (screenInfo1 != null) {
                                        currentScreen = screenInfo1;
                                        listener.onRtspScreen(rtspUrl, screenInfo1.getX(), screenInfo1.getY(), screenInfo1.getWidth(), screenInfo1.getHeight());
                                    } else {
                                        Logger.debug("RfbProtoService", "RequestScreenData screenInfo == null !");
                                    }
                                }
                            }
                        } else {
                            Logger.debug("RfbProtoService", "RequestScreenData 状态异常!");
                        }
                        break;
                    // The JSON body is read so the stream stays aligned, and is then discarded.
                    case 72: // 读出并丢弃
                        connection.readJsonString();
                        break;

                    // The cut text and the chat text below are read and then not used further.
                    case 3: // ServerCutText
                        Logger.debug("RfbProtoService", "RfbProto.ServerCutText!");
                        String s = connection.readServerCutText();
                        if (s != null) {
                            s.length();
                        }
                        break;
                    // The key is "Action" with a capital A. Only PPTClose and PPTOpen are acted
                    // on, and malformed JSON is logged without ending the loop.
                    case 120: // NotifyPCUp
                        String strData3 = connection.readJsonString();
                        Logger.debug("RfbProtoService", "NotifyPCUp strData:" + strData3);
                        try {
                            JSONObject jsonObject1 = new JSONObject(strData3);
                            if (jsonObject1.has("Action")) {
                                String action = jsonObject1.getString("Action");
                                switch (action) {
                                    case "PPTClose":
                                        if (listener != null) {
                                            listener.onPptClose();
                                        }
                                        break;
                                    case "PPTOpen":
                                        if (listener != null) {
                                            listener.onPptOpen();
                                        }
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.debug("RfbProtoService", "NotifyPCUp Error no Json!");
                        }
                        break;
                    case 11: // TextChat
                        Logger.debug("RfbProtoService", "RfbProto.TextChat!");
                        String st = connection.readTextChat();
                        if (st != null) {
                            st.length();
                        }
                        break;
                    // This exception ends the session through runSession's catch. Types not listed
                    // in this switch read nothing further.
                    case 1: // SetColourMapEntries
                        throw new Exception("Can't handle SetColourMapEntries message");
                }
            }

        } catch (Exception e) {
            Logger.error(e, "link bitmap error!");
            throw e;
        }
    }

    /**
     * Clearing the static listener makes the read loop return at its next check. The keep-alive
     * timer and the event listener are released before the connection is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        stopKeepAlive();
        unregisterEventListener();
        Logger.warn("RfbProtoService", "onDestroy Closing VNC Connection");
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Registers the event listener and then blocks in the session. runSession catches its own
     * failures, and the listener stays registered until onDestroy.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        registerEventListener();
        try {
            startVncLink();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the preferred encoding first, then CopyRect and the other encodings without repeating
     * the preferred one, then the pseudo-encodings, with LastRect always last. With the initial
     * encodingType 4 the list is 4, 1, 7, 16, 5, 6, 2, -247, -29, -224, so ten entries.
     */
    public void updateEncodings(boolean forceUpdate) {
        //如果connection为空,或者connection未初始化了,
        if (connection == null || !connection.ready) {
            return;
        }
        // -1 is turned into 16 and the list is built. Otherwise a true forceUpdate returns without
        // sending anything, and only false goes on.
        if (encodingType == -1) {
            encodingType = 16;
        } else {
            if (forceUpdate) {
                return;
            }
        }

        int encodingsSaved = 0;

        // At most 14 entries can be written: preferred, CopyRect, six others, two levels, three
        // cursor codes and LastRect. That fits in 20.
        int[] encodings = new int[20];
        encodings[encodingsSaved++] = encodingType;
        if (copyRectEnabled) {
            //CopyRect
            encodings[encodingsSaved++] = 1;
        }
        if (encodingType != 7) {
            //Tight
            encodings[encodingsSaved++] = 7;
        }
        if (encodingType != 16) {
            //ZRLE
            encodings[encodingsSaved++] = 16;
        }
        if (encodingType != 5) {
            //Hextile
            encodings[encodingsSaved++] = 5;
        }
        if (encodingType != 6) {
            //Zlib
            encodings[encodingsSaved++] = 6;
        }
        if (encodingType != 4) {
            //CoRRE
            encodings[encodingsSaved++] = 4;
        }
        if (encodingType != 2) {
            //RRE
            encodings[encodingsSaved++] = 2;
        }
        // 0 ~ 9
        if (compressionLevel >= 0 && compressionLevel <= 9) {
            //Compression level pseudo-encoding.设置压缩等级
            encodings[encodingsSaved++] = compressionLevel - 256;
        }
        // With the defaults, the compression entry is 9 - 256 = -247 and the quality entry below
        // it is 3 - 32 = -29.
        if (jpegQuality >= 0 && jpegQuality <= 9) {
            //JPEG quality level pseudo-encoding 设置图片质量
            encodings[encodingsSaved++] = jpegQuality - 32;
        }
        if (cursorEnabled) {
            encodings[encodingsSaved++] = -240;
            encodings[encodingsSaved++] = -239;
            if (!pointerPosEnabled) {
                encodings[encodingsSaved++] = -232;
            }
        }
        // 增加这段编码类型 (LastRect)
        encodings[encodingsSaved++] = -224;

        // The list counts as changed when its length differs from the last one sent or any entry
        // differs at the same position.
        boolean encodingsWereChanged = false;
        if (encodingsSaved == lastEncodingCount) {
            for (int i = 0; i < encodingsSaved; i++) {
                if (encodings[i] != lastEncodings[i]) {
                    encodingsWereChanged = true;
                    break;
                }
            }
        } else {
            encodingsWereChanged = true;
        }
        //给服务端发送编码变更的数据
        if (encodingsWereChanged) {
            // The new list is recorded as sent even when writeSetEncodings throws.
            try {
                connection.writeSetEncodings(encodings, encodingsSaved);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastEncodings = encodings;
            lastEncodingCount = encodingsSaved;
        }
    }
}
