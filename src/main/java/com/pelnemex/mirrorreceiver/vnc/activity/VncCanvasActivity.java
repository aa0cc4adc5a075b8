/*
 * Full-screen receiver activity that shows a mirrored remote screen and offers pen, undo and redo
 * controls on top of it. onCreate builds the layout, then initialize reads intent extras into a
 * ConnectionBean, starts the audio server and chooses a video path: the GL view with an H.264
 * server started at once, or the texture canvas, whose server waits for its SurfaceTexture. A
 * deviceType of 1 first opens a WebClient for a password handshake; other types connect through
 * RfbProtoService immediately. Connection callbacks arrive in connectListener and post their UI
 * work to handler. exitActivity stops every server on a background thread while finishing the
 * activity.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.AppConfig;
import com.pelnemex.mirrorreceiver.R;
import com.pelnemex.mirrorreceiver.manager.ConnectionManager;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionDevice;
import com.pelnemex.mirrorreceiver.vnc.config.VncConfig;
import com.pelnemex.mirrorreceiver.vnc.control.VncController;
import com.pelnemex.mirrorreceiver.vnc.decode.FrameDecoder;
import com.pelnemex.mirrorreceiver.vnc.dialog.PasswordDialog;
import com.pelnemex.mirrorreceiver.vnc.gesture.GestureHandler;
import com.pelnemex.mirrorreceiver.vnc.handler.MouseInputHandler;
import com.pelnemex.mirrorreceiver.vnc.handler.TouchInputHandler;
import com.pelnemex.mirrorreceiver.vnc.mgr.EventManager;
import com.pelnemex.mirrorreceiver.vnc.mgr.VncStateManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.ConnectionListener;
import com.pelnemex.mirrorreceiver.vnc.scaling.ScaleHelper;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;
import com.pelnemex.mirrorreceiver.vnc.socket.AudioSocketServer;
import com.pelnemex.mirrorreceiver.vnc.socket.H264SocketServer;
import com.pelnemex.mirrorreceiver.vnc.utils.DeviceUtils;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvasLayout;
import com.pelnemex.mirrorreceiver.vnc.view.ViewClickListener;
import com.pelnemex.mirrorreceiver.vnc.webclient.WebClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the canvas's generic-motion listener in connectVnc, so hover and mouse events
 * reach currentGesture.
 */
public class VncCanvasActivity extends AppCompatActivity implements View.OnGenericMotionListener {
    /**
     * Created fresh in initialize. Its deviceType picks between the WebClient path (1) and the RFB
     * and EventManager path in several methods.
     */
    private ConnectionBean connection;
    public VncCanvasLayout layout;

    /**
     * Package-private so CreateDecoderTask can create it and stopH264Server can stop it and null
     * it. It is written from worker threads.
     */
    H264SocketServer h264Server;
    String streamUrl;
    /**
     * Address from the "ip_key" extra. exitActivity hands it to exitListener.
     */
    private String ipKey;

    /**
     * Set by the brush button and cleared by restore. exitActivity checks it so that a remote
     * brush session is ended before teardown.
     */
    public boolean brushMode;
    public VncController controller;
    /**
     * True between trackball ACTION_DOWN and ACTION_UP, as recorded in onTrackballEvent.
     * handleTrackball passes it to the canvas.
     */
    private boolean trackballDown;
    public GestureHandler currentGesture;

    /**
     * Holds a single mode. Its length sizes gestureHandlers, and findGestureIndex falls back to
     * its first entry.
     */
    private static final int[] gestureModes = {
            1
    };
    private GestureHandler[] gestureHandlers;
    /**
     * Static, so it is shared across instances. onDestroy clears it, and exitActivity calls it
     * with ipKey before teardown.
     */
    private static ExitListener exitListener;
    private AudioSocketServer audioSocket;

    /**
     * Video port from the "h264Port" extra, defaulting to 28199. The audio server listens on the
     * next port, so with the default it uses 28200.
     */
    int h264Port;

    /**
     * From the "center" extra. When true, each resize branch replaces the left-alignment rule with
     * CENTER_IN_PARENT.
     */
    private boolean centerLayout;

    /**
     * Remote screen size, set in onLinkRtsp. It stays 0 until then, and the resize methods treat a
     * value of 0 or less as unknown.
     */
    private int remoteWidth;
    private int remoteHeight;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread. Runnables posted here from callbacks therefore touch views on the UI
     * thread.
     */
    Handler handler = new Handler() {
    };

    /**
     * Counts password failures reported as error 1001. It is never reset here, so failures add up
     * for the whole life of the activity.
     */
    int errorTime = 0;
    /**
     * Assigned only by startWebClient, and only for deviceType 1. While it is null, each send
     * helper and reportConnectState return without doing anything.
     */
    WebClient webClient;

    public interface ExitListener {
        void onExit(String ipAddress);
    }

    /**
     * Listener handed to RfbProtoService.start. The callbacks that show toasts or dialogs, change
     * the brush button or reset input modes post that work to handler first.
     */
    ConnectionListener connectListener = new ConnectionListener() {
        @Override
        public void onStartLink() {
            // The canvas or its rfb may not exist yet, and in that case the start request is
            // dropped.
            if (getCanvas() != null && getCanvas().rfb != null) {
                getCanvas().rfb.startVncLink();
            }
        }

        @Override
        public void onLinkRtsp(final String url, final int left, final int top, final int screenWidth, final int screenHeight) {
            Logger.debug("VncCanvasActivity", "linkRTSP url:" + url + "left:" + left + "top:" + top + "screenWidth:" + screenWidth + "screenHeight:" + screenHeight);
            // The remote size is stored before the delayed task runs, so later resize calls can
            // compute the remote ratio f2.
            remoteHeight = screenHeight;
            remoteWidth = screenWidth;

            if (h264Server != null) {
                // Caps the H.264 server at 1920x1080. This happens only if a server already exists
                // when the link arrives.
                h264Server.setMaxResolution(1920, 1080);
            }

            // Runs on the UI thread 100 ms later. The url and the sizes are final captures, so the
            // task uses the values from this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    streamUrl = url;
                    openStream(url);
                    if (getCanvas() != null && connection != null) {
                        getCanvas().setup(connection, screenWidth, screenHeight);
                    }
                }
            }, 100);
        }

        @Override
        public void onInitBitmapData(int pcW, int pcH) {
            Logger.debug("VncCanvasActivity", "initBitmapData pcW :" + pcW + "pcH:" + pcH);
            if (getCanvas() != null && connection != null) {
                getCanvas().setup(connection, pcW, pcH);
            }
        }

        @Override
        public void onConnectFail(int errorCode) {
            Logger.debug("VncCanvasActivity", "linkVNC! connect_fail errorCode：" + errorCode);
            // Detailed error handling applies only to deviceType 1. Code 999 is the exception and
            // exits for any type. All other cases for other types show the "device connected"
            // toast and exit.
            if (connection.deviceType == 1 || 999 == errorCode) {
                switch (errorCode) {
                    case 999:
                        exitActivity();
                        break;
                    case 1000:
                        Logger.debug("VncCanvasActivity", "ERROR_CANNOT_CONNECT");
                        final ConnectionDevice connectionDevice1000 = DeviceUtils.getConnectionDevice(VncCanvasActivity.this);
                        try {
                            // Reports state 4 with error type 4 over the WebClient. Any exception,
                            // including one from a null device, is only printed, so the activity
                            // stays open.
                            reportConnectState(connectionDevice1000.getName(), 4, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1001:
                        Logger.debug("VncCanvasActivity", "ERROR_AUTHOR_FAIL errorTime:" + errorTime);
                        final ConnectionDevice connectionDevice1001 = DeviceUtils.getConnectionDevice(VncCanvasActivity.this);
                        try {
                            reportConnectState(connectionDevice1001.getName(), 4, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stops the RFB service before the password is asked for again, so
                        // connectVnc from the dialog starts a new session.
                        RfbProtoService.stop(VncCanvasActivity.this);
                        errorTime++;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VncCanvasActivity.this, R.string.vnc_password_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // errorTime is raised before this check. The first and second failures (1,
                        // 2) prompt again, and the third (3) exits.
                        if (errorTime < 3) {
                            showPasswordDialog();//密码不正确弹框密码输入对话框
                        } else {
                            exitActivity();
                        }
                        break;
                    case 1002:
                        Logger.debug("VncCanvasActivity", "ERROR_DEVICE_TOO_MUCH");
                        final ConnectionDevice connectionDevice1002 = DeviceUtils.getConnectionDevice(VncCanvasActivity.this);
                        try {
                            // Same report pattern as the other codes, here with error type 2.
                            // Unlike 1001, the activity stays open.
                            reportConnectState(connectionDevice1002.getName(), 4, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1003:
                        Logger.debug("VncCanvasActivity", "ERROR_TIME_OUT");
                        final ConnectionDevice connectionDevice1003 = DeviceUtils.getConnectionDevice(VncCanvasActivity.this);
                        try {
                            reportConnectState(connectionDevice1003.getName(), 4, 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        final ConnectionDevice connectionDevice = DeviceUtils.getConnectionDevice(VncCanvasActivity.this);
                        try {
                            // Any code not listed above reports error type 6 and leaves the
                            // activity running.
                            reportConnectState(connectionDevice.getName(), 4, 6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // The toast is posted with a 10 ms delay, while exitActivity runs at once on the
                // current thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VncCanvasActivity.this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                    }
                }, 10);
                exitActivity();
            }
        }

        @Override
        public void onReady(boolean ready) {
            try {
                // setReady can throw IOException, which is only printed; the ready flag is then
                // left as the rfb had it.
                if (getCanvas() != null && getCanvas().rfb != null) {
                    getCanvas().rfb.setReady(ready);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public FrameDecoder getDecoder() {
            // Returns null when the canvas is absent, so the caller gets no decoder rather than an
            // exception.
            if (getCanvas() != null) {
                return getCanvas().createDecoder();//创建解码器
            }
            return null;
        }

        @Override
        public void onConnectSuccess() {//连接成功回调
            Logger.debug("VncCanvasActivity", "linkVNC! connect_suc");

            // Only deviceType 1 has a WebClient, so success is reported only for that type.
            if (connection.deviceType != 1) {
                return;
            }

            final ConnectionDevice connectionDevice = DeviceUtils.getConnectionDevice(getBaseContext());
            try {
                // Reports state 1 with error type 0, the one non-failure state sent by this
                // activity.
                reportConnectState(connectionDevice.getName(), 1, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetModes() {
            // setInputModes creates gesture handlers and applies scaling to views, so it is moved
            // onto the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setInputModes();//设置 vnc输入模式
                }
            });
        }

        @Override
        public void onInitPixelBuffer() {
            if (getCanvas() != null && getCanvas().rfb != null) {
                getCanvas().rfb.initPixelBuffer();
            }
        }

        @Override
        public void onConnectStart() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onControlVersion(final int canDiscontrolVersion) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A canDiscontrolVersion of 1 or less keeps the brush button dimmed (alpha 64)
                    // and unclickable, as onCreate left it. A value of 2 or more gives full alpha
                    // (255) and enables it.
                    if (canDiscontrolVersion <= 1) {
                        layout.getBrushButton().setImageAlpha(64);//设置画笔按钮的透明度
                        layout.getBrushButton().setClickable(false);//设置画笔按钮不可点击
                    } else {
                        layout.getBrushButton().setImageAlpha(255);//设置画笔按钮的透明度
                        layout.getBrushButton().setClickable(true);//设置画笔按钮可点击
                    }
                }
            }, 10);
        }
    };

    /**
     * Starts or restarts the RFB service with connectListener. It is called from initialize and
     * again after each password confirmation, and each call registers this activity as the
     * canvas's generic-motion listener.
     */
    private void connectVnc() {
        Logger.debug("VncCanvasActivity", "linkVNC! conn" + connection.getAddress() + "/" + connection.getPort()
                + "/" + connection.deviceType);
        RfbProtoService.start(this, connectListener, connection);
        layout.canvas.setOnGenericMotionListener(this);
    }

    private void openStream(String url) {
        Log.d("VncCanvasActivity", "linkWindowsRTSP url");
        if (null != layout && layout.canvas == null) {

        }
    }

    /**
     * Fits glView to the remote aspect ratio within the local screen size kept in connection. f1
     * and f2 are the height/width ratios of the local and remote screens. Example: local 1920x1080
     * gives f1 = 0.5625 and remote 1280x1024 gives f2 = 0.8; since f1 < f2 the view keeps height
     * 1080 and gets width 1920 * 0.703125 = 1350.
     */
    private void resizeGlSurface() {
        Logger.debug("VncCanvasActivity", "resetGlSurface height:" + remoteHeight + "width:" + remoteWidth);
        int screenHeight = connection.screenHeight;
        int screenWidth = connection.screenWidth;
        Log.d("VncCanvasActivity", "resetGlSurface mScreenHeight:" + screenHeight
                + "mScreenWidth:" + screenWidth);

        // With a zero or negative remote size, f2 would be infinite, NaN or negative, so the
        // layout is left untouched.
        if (remoteWidth <= 0 || remoteHeight <= 0) {
            return;
        }

        float f1 = (float) screenHeight * 1.0f / (float) screenWidth;
        float f2 = (float) remoteHeight * 1.0f / (float) remoteWidth;
        // Ratios equal within 0.00001 count as matching, and the view simply fills its parent.
        if (Math.abs(f1 - f2) < 0.00001) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.glView.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (centerLayout) {
                // Zeroing both rule slots removes any left alignment before centering, so
                // CENTER_IN_PARENT is the rule left in effect.
                params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            layout.glView.setLayoutParams(params);
            return;
        }
        if (f1 < f2) {
            // The remote screen is relatively taller, so the full local height is kept and the
            // width shrinks by f1 / f2.
            float widthScale = f1 / f2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.glView.getLayoutParams();
            params.height = screenHeight;
            params.width = (int) (screenWidth * widthScale);

            // On the two listed boards the height becomes MATCH_PARENT instead of a pixel count,
            // while the width keeps its scaled value.
            if ("mopin".equals(Build.BOARD) || ("STD").equals(Build.BOARD)) {
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.width = (int) (screenWidth * widthScale);
                Logger.debug("VncCanvasActivity", "是魔屏，特殊处理");
            }
            if (centerLayout) {
                params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            Logger.debug("VncCanvasActivity", "mScreenHeight:" + screenHeight + "mScreenWidth:" + screenWidth + "layoutW:" + (int) (screenWidth * widthScale) + "layoutH:" + screenHeight);
            Logger.debug("VncCanvasActivity", "widScale ;" + widthScale + "f1:" + f1 + "f2:" + f2 + "RLP:" + params.width + "*" + params.height);
            layout.glView.setLayoutParams(params);

        } else {
            // The remote screen is relatively wider, so the full local width is kept and the
            // height shrinks by f2 / f1. Example: local 1080x1920 gives f1 ≈ 1.7778 and remote
            // 1920x1080 gives f2 = 0.5625, so heightScale = 0.31640625 and the height is (int)
            // 607.5 = 607.
            float heightScale = f2 / f1;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.glView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenHeight * heightScale);

            if ("mopin".equals(Build.BOARD) || ("STD").equals(Build.BOARD)) {
                params.height = (int) (screenHeight * heightScale);
                // On the two listed boards the width becomes MATCH_PARENT and the height keeps its
                // scaled value.
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                Logger.debug("VncCanvasActivity", "是魔屏，特殊处理");
            }
            if (centerLayout) {
                params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            Logger.debug("VncCanvasActivity", "mScreenHeight:" + screenHeight + "mScreenWidth:" + screenWidth + "layoutW:" + screenWidth + "layoutH:" + (int) (screenHeight * heightScale));
            Logger.debug("VncCanvasActivity", "heightScale ;" + heightScale + "f1:" + f1 + "f2:" + f2 + "RLP:" + params.width + "*" + params.height);
            layout.glView.setLayoutParams(params);
        }
    }

    /**
     * Uses the same ratio fitting as resizeGlSurface, but on the texture canvas. It is reached
     * through ResetSurfaceTask. Unlike the GL variant, it redraws the layout on both exits,
     * including when the remote size is still unknown.
     */
    protected void resizeSurface() {
        Logger.debug("VncCanvasActivity", "resetSurface height:" + remoteHeight + "width:" + remoteWidth);
        int screenHeight = connection.screenHeight;
        int screenWidth = connection.screenWidth;
        Log.d("VncCanvasActivity", "resetSurface mScreenHeight:" + screenHeight + "mScreenWidth:" + screenWidth);

        if (remoteWidth <= 0 || remoteHeight <= 0) {
            // Even with no remote size yet, the layout is redrawn so the current canvas content is
            // refreshed.
            layout.redraw();
            return;
        }

        float f1 = (float) screenHeight * 1.0f / (float) screenWidth;
        float f2 = (float) remoteHeight * 1.0f / (float) remoteWidth;
        if (Math.abs(f1 - f2) < 0.00001) {
            // Equal ratios fill the parent, and the method then falls through to the redraw below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.canvas.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (centerLayout) {
                params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            layout.canvas.setLayoutParams(params);
        } else if (f1 < f2) {
            // Same width shrink as the GL path. With local 1920x1080 and remote 1280x1024, the
            // canvas becomes 1350x1080.
            float widthScale = f1 / f2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.canvas.getLayoutParams();
            params.height = screenHeight;
            params.width = (int) (screenWidth * widthScale);

            if ("mopin".equals(Build.BOARD) || ("STD").equals(Build.BOARD)) {
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.width = (int) (screenWidth * widthScale);
                Logger.debug("VncCanvasActivity", "是魔屏，特殊处理");
            }
            if (centerLayout) {
                params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            Logger.debug("VncCanvasActivity", "mScreenHeight:" + screenHeight + "mScreenWidth:" + screenWidth + "layoutW:" + (int) (screenWidth * widthScale) + "layoutH:" + screenHeight);
            Logger.debug("VncCanvasActivity", "widScale ;" + widthScale + "f1:" + f1 + "f2:" + f2 + "RLP:" + params.width + "*" + params.height);
            layout.canvas.setLayoutParams(params);

        } else {
            // Same height shrink as the GL path. With local 1080x1920 and remote 1920x1080, the
            // canvas becomes 1080 wide and 607 high.
            float heightScale = f2 / f1;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.canvas.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenHeight * heightScale);

            if ("mopin".equals(Build.BOARD) || ("STD").equals(Build.BOARD)) {
                params.height = (int) (screenHeight * heightScale);
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                Logger.debug("VncCanvasActivity", "是魔屏，特殊处理");
            }
            if (centerLayout) {
                params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            Logger.debug("VncCanvasActivity", "mScreenHeight:" + screenHeight + "mScreenWidth:" + screenWidth + "layoutW:" + screenWidth + "layoutH:" + (int) (screenHeight * heightScale));
            Logger.debug("VncCanvasActivity", "heightScale ;" + heightScale + "f1:" + f1 + "f2:" + f2 + "RLP:" + params.width + "*" + params.height);
            layout.canvas.setLayoutParams(params);
        }
        // The redraw runs after the new layout params are set, so it uses the resized canvas.
        layout.redraw();//是否重新画线
    }

    /**
     * Shows the dialog on the UI thread 10 ms later. Cancel exits; confirm stores the password in
     * connection and reconnects through connectVnc. It is used after failure 1001 and when the
     * WebClient reports that linking is allowed.
     */
    private void showPasswordDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final PasswordDialog dialog = new PasswordDialog(VncCanvasActivity.this);
                dialog.setListener(new PasswordDialog.Listener() {
                    @Override
                    public void onCancel() {
                        exitActivity();
                    }

                    @Override
                    public void onConfirm(final String password) {
                        connection.setPassword(password);
                        connectVnc();
                    }
                });
                dialog.show();
            }
        }, 10);
    }

    private void startAudioServer() {
        // Built on the "AudioSocketServer" pool on port h264Port + 1, using the "ip_key" extra.
        // The null check keeps a single instance.
        ThreadManager.get("AudioSocketServer").execute(new Runnable() {
            @Override
            public void run() {
                if (audioSocket == null) {
                    audioSocket = new AudioSocketServer(h264Port + 1, getIntent().getStringExtra("ip_key"));
                }
            }
        });
    }

    /**
     * Stops the server, closes it and drops the reference, then shuts down its pool. exitActivity
     * calls it from its teardown thread.
     */
    private void stopAudioServer() {
        if (audioSocket != null) {
            audioSocket.stop();
            audioSocket.close();
            audioSocket = null;
        }
        ThreadManager.get("AudioSocketServer").shutdown();
    }

    /**
     * Called from StopServerTask and from exitActivity's teardown thread, neither of which is the
     * UI thread. It also shuts down the "H264SocketServer" pool.
     */
    final void stopH264Server() {
        if (h264Server != null) {
            h264Server.stop();
            h264Server = null;
        }
        ThreadManager.get("H264SocketServer").shutdown();
    }

    // Non-linear acceleration of trackball movement, keeping the sign
    private static int scaleTouchCoord(double coord) {
        final double base = 6.01;
        final double mult = 2.5;
        // Computes (|c| * 6.01)^2.5, truncates it to int and restores the sign. Example: c = 0.5
        // gives 3.005^2.5 ≈ 15.65, which becomes 15; c = -1 gives 6.01^2.5 ≈ 88.55, which becomes
        // -88.
        return (((int) Math.pow(Math.abs(coord) * base, mult)) * ((coord < 0) ? -1 : 1));
    }

    private void startH264Server() {
        // GL path. The server is built on its pool thread and decodes into glView, and format
        // changes post resizeGlSurface to the UI thread.
        ThreadManager.get("H264SocketServer").execute(new Runnable() {
            @Override
            public void run() {
                // This assignment runs on the pool thread. The field is shared with stopH264Server
                // and onLinkRtsp.
                h264Server = new H264SocketServer(layout.glView, h264Port, new H264SocketServer.Callback() {
                    @Override
                    public void onDecodeSuccess() {
                        EventManager.getInstance().post(4672, null);
                    }

                    @Override
                    public void resetFormat(int w, int h) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resizeGlSurface();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the WebClient on a new thread, with only the address set on its device. A connect
     * error or close exits the activity. Link replies either open the password dialog or show a
     * toast and exit.
     */
    private void startWebClient() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device carries only the connection address. Name and other fields are left
                // at whatever ConnectionDevice defaults to.
                final ConnectionDevice connectionDevice = new ConnectionDevice();
                connectionDevice.setAddress(connection.getAddress());
                webClient = new WebClient(connectionDevice);
                webClient.setConnectListener(new WebClient.ConnectListener() {
                    @Override
                    public void onConnectError() {
                        Logger.debug("VncCanvasActivity", "VNCClient onConnectError");
                        exitActivity();
                    }

                    @Override
                    public void onConnectClose() {
                        Logger.debug("VncCanvasActivity", "VNCClient onConnectClose");
                        exitActivity();
                    }

                    @Override
                    public void onConnectSuccess(WebClient webClient) {
                        Logger.debug("VncCanvasActivity", "VNCClient onConnectSuc");
                    }
                });

                webClient.setLinkListener(new WebClient.LinkListener() {
                    @Override
                    public void onCanLink() {
                        Logger.debug("VncCanvasActivity", "canLink!");
                        // Permission to link leads to the password dialog. The RFB connection
                        // starts only after the user confirms.
                        showPasswordDialog();
                    }

                    @Override
                    public void onExcessConnect() {
                        Logger.debug("VncCanvasActivity", "excessConnect!");
                        // Toasts and finishing need the UI thread, so this is posted to handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VncCanvasActivity.this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                                exitActivity();
                            }
                        });
                    }

                    @Override
                    public void onMirrorOccupy() {
                        Logger.debug("VncCanvasActivity", "mirrorOccupy!");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VncCanvasActivity.this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                                exitActivity();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Texture path. The H.264 server is created only after the canvas's SurfaceTexture becomes
     * available.
     */
    private void setSurfaceListener() {
        layout.canvas.setSurfaceTextureListener(new SurfaceListener(this));
    }

    /**
     * Sends a MacVNCConnectStateNotify object that wraps the device name, a fixed device type of
     * 3, the state and the error type. Without a WebClient it returns silently. JSONException
     * comes from put and goes to the caller.
     */
    public void reportConnectState(String deviceId, int connectState, int errorType) throws JSONException {//连接状态上报
        if (null == webClient) {
            return;
        }
        final JSONObject data = new JSONObject();
        data.put("MacVNCConnectedPhoneName", deviceId);
        data.put("MacVNCConnectDeviceType", 3);
        data.put("MacVNCConnectState", connectState);
        data.put("MacVNCErrorType", errorType);
        final JSONObject packet = new JSONObject();
        packet.put("MacVNCConnectStateNotify", data);
        webClient.send(packet.toString());
    }

    /**
     * Builds a gesture handler from the ConnectionManager mode and applies the ScaleHelper for the
     * connection's scale mode. It then sets currentGesture and finally forces touchpad input and
     * follow-mouse on the connection.
     */
    public void setInputModes() {
        Logger.debug("VncCanvasActivity", "setModes connection:" + connection);
        Logger.debug("VncCanvasActivity", "getInputMode:" + connection.getInputMode());
        final GestureHandler gestureHandler = createGestureHandler(ConnectionManager.getInstance().getGestureMode());

        // Scaling is applied to the activity before currentGesture is replaced, so the new handler
        // starts with the scaled views.
        final ScaleHelper scaleHelper = ScaleHelper.forMode(connection.getScaleMode());
        scaleHelper.apply(VncCanvasActivity.this);

        currentGesture = gestureHandler;

        connection.setInputMode("TOUCHPAD_MODE");
        connection.setFollowMouse(true);
    }

    /**
     * Replaces the event's location with the canvas mouse position plus the scaled trackball
     * delta, because offsetLocation adds dx + mouseX - getX to getX. Example: mouseX = 100 and
     * getX = 0.5 give dx = 15 and a new x of 115. If the canvas does not consume the event, the
     * default handler runs.
     */
    public boolean handleTrackball(MotionEvent e) {
        Logger.debug("VncCanvasActivity", "trackballMouse");
        final int dx = scaleTouchCoord(e.getX());
        final int dy = scaleTouchCoord(e.getY());
        e.offsetLocation(dx + layout.canvas.mouseX - e.getX(), dy + layout.canvas.mouseY - e.getY());
        if (layout.canvas.onTouchEvent(e, trackballDown))
            return true;
        else
            return super.onTouchEvent(e);
    }

    public void sendForwardAction() {
        // Each draw-command helper runs on the shared "DrawPicR" pool, returns when there is no
        // WebClient, and only prints exceptions. This one sends Action 83.
        ThreadManager.get("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == webClient) {
                        return;
                    }
                    final JSONObject packet = new JSONObject();
                    packet.put("Action", 83);
                    webClient.send(packet.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps x, y, mouseEvent, color and size in RequestData under Action 81. The coordinates are
     * sent exactly as given, with no scaling here.
     */
    public void sendDrawData(final String cs, final int paintSize, final int x, final int y, final int mouseEvent) {
        ThreadManager.get("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == webClient) {
                        return;
                    }
                    final JSONObject drawData = new JSONObject();
                    drawData.put("x", x);
                    drawData.put("y", y);
                    drawData.put("mouseEvent", mouseEvent);
                    drawData.put("color", cs);
                    drawData.put("size", paintSize);
                    final JSONObject packet = new JSONObject();
                    packet.put("Action", 81);
                    packet.put("RequestData", drawData);
                    final String data = packet.toString();
                    webClient.send(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void sendBackAction() {
        // Sends Action 82 on the "DrawPicR" pool. The back button uses it for deviceType 1.
        ThreadManager.get("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == webClient) {
                        return;
                    }
                    final JSONObject packet = new JSONObject();
                    packet.put("Action", 82);
                    webClient.send(packet.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendRestoreAction() {
        // Sends Action 84. The restore button and exitActivity use it to end brush mode for
        // deviceType 1.
        ThreadManager.get("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == webClient) {
                        return;
                    }
                    final JSONObject packet = new JSONObject();
                    packet.put("Action", 84);
                    webClient.send(packet.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendBrushAction() {
        // Sends Action 80. The brush button uses it for deviceType 1.
        ThreadManager.get("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == webClient) {
                        return;
                    }
                    final JSONObject packet = new JSONObject();
                    packet.put("Action", 80);
                    webClient.send(packet.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs layout to exist, so onCreate calls it after setting the content view. The port, center
     * flag and connection are read first, because the audio server and the resize methods depend
     * on them. Defaults: video port 28199, VNC port 6900, device type 0.
     */
    protected void initialize() {
        Intent intent = getIntent();
        h264Port = intent.getIntExtra("h264Port", 28199);
        centerLayout = intent.getBooleanExtra("center", false);
        connection = new ConnectionBean();
        ipKey = intent.getStringExtra("ip_key");

        startAudioServer();

        // GL decoding shows glView and starts the server now. Otherwise the canvas is shown and
        // its server waits for the SurfaceTexture.
        if (AppConfig.getInstance().isGlDecode()) {
            layout.glView.setVisibility(View.VISIBLE);
            layout.canvas.setVisibility(View.GONE);
            startH264Server();
        } else {
            layout.glView.setVisibility(View.GONE);
            layout.canvas.setVisibility(View.VISIBLE);
            setSurfaceListener();
        }

        if (ConnectionManager.getInstance().isShowMenu()) {
            layout.showMenu(true);
        } else {
            layout.showMenu(false);
        }

        connection.setAddress(intent.getStringExtra("ip_key"));
        connection.setPort(intent.getIntExtra("vncPort", 6900));
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the full physical size becomes the local size
        // used by both resize methods.
        display.getRealMetrics(metrics);
        connection.screenWidth = metrics.widthPixels;
        connection.screenHeight = metrics.heightPixels;

        connection.deviceType = intent.getIntExtra("device_type_key", 0);

        // deviceType 1 takes its password from the extra and goes through the WebClient handshake
        // before connecting. Every other type connects immediately with a fixed password.
        if (connection.deviceType == 1) {
            connection.setPassword(getIntent().getStringExtra("password_key"));
            startWebClient();
        } else {
            connection.setPassword("1234");
            connectVnc();
        }

        // The controller is built after the connection has started and uses the canvas's handler.
        controller = new VncController(this, layout.canvas.handler);

        // Sets an initial gesture handler so touch events are handled before onSetModes arrives.
        currentGesture = createGestureHandler(ConnectionManager.getInstance().getGestureMode());

        layout.setClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, so the
        // screen stays on and no title bar is shown.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Paired with exitActivity, which sets the running flag back to false.
        VncStateManager.getInstance().setRunning(true);
        super.onCreate(savedInstanceState);

        layout = new VncCanvasLayout();
        layout.createView(LayoutInflater.from(this), null, savedInstanceState);
        layout.initViews();
        setContentView(layout.getRootView());
        // The brush starts dimmed and unclickable until onControlVersion reports a version of 2 or
        // higher.
        layout.getBrushButton().setImageAlpha(64);//设置画笔按钮的透明度
        layout.getBrushButton().setClickable(false);//设置画笔按钮不可点击

        initialize();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static listener stops a finished instance from notifying it.
        Log.e("VNC", "onDestroy");
        exitListener = null;
        super.onDestroy();
    }

    /**
     * Forwards hover and mouse events to the current gesture handler, or reports them unhandled
     * when there is none.
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (currentGesture != null)
            return currentGesture.onGenericMotion(event);
        else
            return false;
    }

    /**
     * Menu keeps the default handling. Back closes the input panel if it is showing, otherwise it
     * exits. The volume keys adjust the music stream and show the system volume UI. Every other
     * key, volume down included, returns true and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        final AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return super.onKeyDown(keyCode, msg);
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getLayout().inputPanel.getVisibility() == View.VISIBLE) {
                getLayout().inputPanel.setVisibility(View.GONE);
            } else {
                exitActivity();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        return true;

    }

    /**
     * Apart from menu, key releases go to currentGesture.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return super.onKeyUp(keyCode, msg);

        return currentGesture.onKeyUp(keyCode, msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentGesture != null)
            return currentGesture.onTouchEvent(event);
        else
            return false;
    }

    /**
     * Records the press state before delegating, so handleTrackball can pass the held state to the
     * canvas.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Logger.debug("VncCanvasActivity", "onTrackballEvent");
        switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                trackballDown = true;
                break;
            case android.view.MotionEvent.ACTION_UP:
                trackballDown = false;
                break;
        }

        return currentGesture.onTrackballEvent(event);
    }

    /**
     * The listener notification, the running flag and finish happen on the caller's thread.
     * Stopping the RFB, H.264 and audio servers, ending brush mode and closing the WebClient
     * happen on a new thread. finish is skipped if the activity is already destroyed.
     */
    public void exitActivity() {
        Logger.debug("VncCanvasActivity", "exit()");
        if (exitListener != null)
            exitListener.onExit(ipKey);

        VncStateManager.getInstance().setRunning(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("VncCanvasActivity", "start close server!");
                RfbProtoService.stop(VncCanvasActivity.this);
                stopH264Server();
                stopAudioServer();
                Logger.debug("VncCanvasActivity", "over close server!");
                // An active brush session is ended the same way the restore button ends it: Action
                // 84 for deviceType 1, event 4369 otherwise.
                if (brushMode) {
                    if (connection.deviceType == 1) {
                        sendRestoreAction();
                    } else {
                        EventManager.getInstance().post(4369, null);
                    }
                    brushMode = false;
                }
                // Only deviceType 1 opens a WebClient, so only that type closes one.
                if (connection.deviceType == 1) {
                    if (null != webClient) {
                        webClient.close();
                        webClient = null;
                    }
                }
            }
        }).start();
        if (!isDestroyed()) {
            Log.d("VncCanvasActivity", "finish!!!");
            finish();
        }
    }

    public ConnectionBean getConnection() {
        return connection;
    }

    /**
     * Mode 0 gives a TouchInputHandler and any other value a MouseInputHandler. Each call builds a
     * new handler.
     */
    public GestureHandler createGestureHandler(int input) {
        if (gestureHandlers == null)
            gestureHandlers = new GestureHandler[gestureModes.length];
        if (input == 0) {
            return new TouchInputHandler(this);
        }
        return new MouseInputHandler(VncCanvasActivity.this);
    }

    public int findGestureIndex(GestureHandler gestureHandler) {
        for (int i : gestureModes)
            if (gestureHandler == createGestureHandler(i))
                return i;
        return gestureModes[0];
    }

    /**
     * Returns null when the layout or its canvas is missing, which is why the callbacks above
     * check for null before using the canvas.
     */
    public VncCanvas2 getCanvas() {
        if (null != layout && layout.canvas != null)
            return layout.canvas;
        return null;
    }

    public VncCanvasLayout getLayout() {
        return layout;
    }

    /**
     * Dispatches clicks by view id. Panel toggles, pen type, size and color choices update layout
     * state and then refresh it.
     */
    ViewClickListener<View> clickListener = new ViewClickListener<View>() {

        @Override
        public void onViewClick(View v) {
            // While the input panel is open, any click except the keyboard or send button only
            // closes the panel and does nothing else.
            if (v.getId() != R.id.iv_key_board && v.getId() != R.id.tv_send && layout.inputPanel.getVisibility() == View.VISIBLE) {
                layout.setInputVisible(false);
                layout.inputPanel.setVisibility(View.GONE);
                return;
            }

            if (v.getId() == R.id.iv_screen) {
                // Screenshot requests are throttled. A click within 1000 ms of the last posted
                // request is ignored.
                if (System.currentTimeMillis() - lastScreenshotTime > 1000) {
                    EventManager.getInstance().post(4665, null);
                    lastScreenshotTime = System.currentTimeMillis();
                }
            } else if (v.getId() == R.id.cscv_color) {
                // Toggles the color panel and closes the size and pen panels, so at most one of
                // them stays open.
                layout.showSizePanel(false);
                layout.colorChooser.setSelected(!layout.colorChooser.isSelected());
                layout.showColorPanel(layout.colorChooser.isSelected());
                layout.showPenPanel(false);
            } else if (v.getId() == R.id.cscv_size) {
                // Toggles the size panel and closes the color and pen panels.
                layout.sizeChooser.setSelected(!layout.sizeChooser.isSelected());
                layout.showSizePanel(layout.sizeChooser.isSelected());
                layout.showColorPanel(false);
                layout.showPenPanel(false);
            } else if (v.getId() == R.id.rl_pen) {
                // Toggles the pen panel, keeping the icon and its layout in the same selected
                // state.
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.penIcon.setSelected(!layout.penIcon.isSelected());
                layout.penLayout.setSelected(!layout.penLayout.isSelected());
                layout.showPenPanel(layout.penLayout.isSelected());
                layout.refreshPenType();
            } else if (v.getId() == R.id.iv_pen_type_pen) {
                // Each pen type button sets penType, closes all panels, swaps the pen icon and
                // refreshes the pen.
                layout.penType = 6;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.penLayout.setSelected(false);
                layout.penIcon.setImageResource(R.drawable.draw_pen_type_pen_selector);
                layout.refreshPenType();
            } else if (v.getId() == R.id.iv_pen_type_pencil) {
                layout.penType = 11;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.penLayout.setSelected(false);
                layout.penIcon.setImageResource(R.drawable.draw_pen_type_pencil_selector);
                layout.refreshPenType();
            } else if (v.getId() == R.id.iv_pen_type_water_pen) {
                layout.penType = 10;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.penLayout.setSelected(false);
                layout.penIcon.setImageResource(R.drawable.draw_pen_type_water_pen_selector);
                layout.refreshPenType();
            } else if (v.getId() == R.id.rl_size_small) {
                // Each size button sets penSize (2, 3 or 4), closes all panels and rebuilds the
                // paint.
                layout.penSize = 2;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.sizeChooser.setSelected(false);
                layout.refreshPaint();
            } else if (v.getId() == R.id.rl_size_middle) {
                layout.penSize = 3;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.sizeChooser.setSelected(false);
                layout.refreshPaint();
            } else if (v.getId() == R.id.rl_size_big) {
                layout.penSize = 4;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.sizeChooser.setSelected(false);
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_red) {
                // Each color button sets penColor, closes all panels and refreshes both the color
                // swatch and the paint.
                layout.penColor = VncConfig.PEN_RED;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_yellow) {
                layout.penColor = VncConfig.PEN_YELLOW;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_blue) {
                layout.penColor = VncConfig.PEN_BLUE;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_green) {
                layout.penColor = VncConfig.PEN_GREEN;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_purple) {
                layout.penColor = VncConfig.PEN_PURPLE;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_black) {
                layout.penColor = VncConfig.PEN_BLACK;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.cscv_white) {
                layout.penColor = VncConfig.PEN_WHITE;
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.colorChooser.setSelected(false);
                layout.refreshColor();
                layout.refreshPaint();
            } else if (v.getId() == R.id.rl_back) {
                // Undo goes to the remote as Action 82 for deviceType 1, otherwise as event 4370.
                // One step then moves from back to forward, for example back 3 and forward 0
                // become 2 and 1.
                if (connection.deviceType == 1) {
                    sendBackAction();
                } else {
                    EventManager.getInstance().post(4370, null);
                }

                layout.backCount = layout.backCount - 1;
                layout.forwardCount = layout.forwardCount + 1;
                layout.refreshUndoRedo();
            } else if (v.getId() == R.id.rl_forward) {
                // Redo is the mirror of undo: Action 83 or event 4371, and back 2 with forward 1
                // become 3 and 0.
                if (connection.deviceType == 1) {
                    sendForwardAction();
                } else {
                    EventManager.getInstance().post(4371, null);
                }

                layout.forwardCount = layout.forwardCount - 1;
                layout.backCount = layout.backCount + 1;
                layout.refreshUndoRedo();
            } else if (v.getId() == R.id.rl_restore) {
                // Restore closes every panel and leaves brush mode both locally and on the remote
                // side.
                layout.showColorPanel(false);
                layout.showSizePanel(false);
                layout.showPenPanel(false);
                layout.setBrushMode(false);

                if (connection.deviceType == 1) {
                    sendRestoreAction();
                } else {
                    EventManager.getInstance().post(4369, null);
                }
                brushMode = false;

            } else if (v.getId() == R.id.iv_show_menu) {
                layout.showMenu(true);

            } else if (v.getId() == R.id.iv_hide_menu) {
                layout.showMenu(false);

            } else if (v.getId() == R.id.iv_brush) {
                // Entering brush mode resets both undo and redo counters to 0 before telling the
                // remote side.
                brushMode = true;
                layout.backCount = layout.forwardCount = 0;

                if (connection.deviceType == 1) {
                    sendBrushAction();
                } else {
                    EventManager.getInstance().post(4368, null);
                }
                layout.setBrushMode(true);

            } else if (v.getId() == R.id.iv_key_board) {
                layout.showKeyboard(!layout.isKeyboardShown());

            } else if (v.getId() == R.id.iv_help) {
                layout.showHelp(true);

            } else if (v.getId() == R.id.iv_exit) {
                // The exit button goes through the same teardown as the back key.
                exitActivity();

            } else if (v.getId() == R.id.tv_i_know) {
                layout.showHelp(false);

            } else if (v.getId() == R.id.tv_send) {
                // Posts the typed text as event 4661, then clears the field.
                EventManager.getInstance().post(4661, layout.inputText.getText().toString());
                layout.inputText.getText().clear();
            }

        }
    };
    /**
     * Starts at 0, so the first screenshot click passes the 1000 ms check.
     */
    long lastScreenshotTime = 0;
}
