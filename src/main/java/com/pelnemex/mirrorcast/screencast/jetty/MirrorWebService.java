package com.pelnemex.mirrorcast.screencast.jetty;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.DiscoverEvent;
import com.pelnemex.mirrorcast.event.GestureEvent;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.manager.ServiceManager;
import com.pelnemex.mirrorcast.multicast.MulticastManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorAudioServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.screencast.usb.UsbReceiver;
import com.pelnemex.mirrorcast.util.IpUtil;
import com.pelnemex.mirrorcast.util.WindowTypeUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorWebService extends Service {
    private static final String TAG = "WxMirrorWebService";
    public static final int pid = android.os.Process.myPid();
    public static int port;
    private static Server server;
    private WindowManager windowManager;
    private View overlayView;
    private View brightnessView;
    private MulticastManager multicast;
    private Instrumentation instrumentation;
    private boolean running;

    public MirrorWebService() {
    }

    private final OperateManager.OnGestureListener pointerListener = new OperateManager.OnGestureListener() {
        @Override
        public void onGesture(GestureEvent event, Path path, long duration, long delay) {
            injectPointerEvents(event, path, duration, delay);
        }
    };

    private void injectPointerEvents(GestureEvent event, Path path, long duration, long delay) {
        if (!ServiceManager.getInstance().isServiceRunning()) {
            return;
        }
        // 控制服务未开启或系统低于7.0时用Instrumentation注入触摸事件
        if (!OperateManager.controllerOpen || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            WXCastLog.d(TAG, "WxControllerService not open Use instrumentation");
            try {
                int size = event.getPoints().size();
                long startTime = SystemClock.uptimeMillis();
                long eventTime = startTime;
                for (int i = 0; i < size; i++) {
                    GestureEvent.PointerPoint point = event.getPoints().get(i);
                    if (i == 0) {
                        instrumentation.sendPointerSync(MotionEvent.obtain(startTime, eventTime, MotionEvent.ACTION_DOWN, point.getX(), point.getY(), 0));
                    } else {
                        eventTime = eventTime + point.getDelay();
                        instrumentation.sendPointerSync(MotionEvent.obtain(startTime, eventTime, MotionEvent.ACTION_MOVE, point.getX(), point.getY(), 0));
                    }
                }
                WXCastLog.d(TAG, "instrumentation ACTION_UP: point size" + size);
                if (size > 0) {
                    instrumentation.sendPointerSync(MotionEvent.obtain(startTime, eventTime, MotionEvent.ACTION_UP, event.getPoints().get(size - 1).getX(), event.getPoints().get(size - 1).getY(), 0));
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, "Exception" + e.toString());
            }
        }
    }


    private final OperateManager.OnKeyListener keyListener = new OperateManager.OnKeyListener() {
        @Override
        public void onKey(int key) {
            injectKeyEvent(key);
        }
    };

    private WindowManager.LayoutParams createOverlayParams(float brightnessValue) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowTypeUtil.getWindowType();
        params.format = PixelFormat.RGB_565;

        params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE /*不获取焦点*/
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  /*点击位置在窗口之外，则分发事件给窗口外部*/
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;


        params.gravity = Gravity.TOP | Gravity.LEFT;

        if (brightnessValue >= 0) {
            params.screenBrightness = brightnessValue;
        }

        params.height = 1;
        params.width = 1;
        return params;
    }

    private synchronized void startServer() {
        WXCastLog.d(TAG, "启动中。。。");
        prepare();
        new Thread(new StartServerTask()).start();
    }

    public static void startWebService(Context context, int i) {
        if (server != null) {
            return;
        }
        port = i;
        IpUtil.cachedIp = "";
        WXCastLog.d(TAG, "start MirrorWebService time" + System.currentTimeMillis());
        try {
        Intent intent = new Intent();
        intent.setClass(context, MirrorWebService.class);
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private synchronized void stopServer() {
        if (server != null) {
            new Thread(new StopServerTask()).start();
        }
    }

    /**
     * 停止MirrorWebService
     *
     * @param context
     */
    public static void stopWebService(Context context) {
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.closeClients();
                MirrorSocketServlet.closeClients();
                CameraSocketServlet.closeClients();
                MirrorAudioServlet.closeClients();
            }
        });
        if (server == null) {
            return;
        }
        WXCastLog.d(TAG, "stop MirrorWebService");
        try {
            MirrorCastApplication.getContext().stopService(new Intent(MirrorCastApplication.getContext(), MirrorWebService.class));
        } catch (Exception e) {
            WXCastLog.d(TAG, e.toString());
            e.printStackTrace();
        }

    }


    public static boolean isStarted() {
        return server != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;
        if (multicast != null) {
            multicast.unregister();
        }
        UsbReceiver.unregister(this.getApplicationContext());
        WXCastLog.d(TAG, "onDestroy");
        EventBus.getDefault().post(new ScreenBrightnessEvent(false));
        EventBus.getDefault().unregister(this);
        stopServer();
        OperateManager.getInstance().unregisterGestureListener(pointerListener);
        OperateManager.getInstance().unregisterKeyListener(keyListener);
        super.onDestroy();
    }

    @Subscribe
    public void onDiscoverEvent(DiscoverEvent event) {
        if (event.isEnabled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (multicast != null) {
                        multicast.start(IpUtil.getIp(getApplicationContext()), port);
                    }
                }
            }).start();
            return;
        }
        if (multicast != null) {
            multicast.unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenBrightness(ScreenBrightnessEvent event) {
        Log.d(TAG, "onScreenBrightness event:" + event.isDark());
        event.isDark();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }

        if (windowManager != null) {
            if (brightnessView == null) {
                brightnessView = new View(getApplicationContext());
                if (event.isDark()) {
                    boolean isError = false;
                    try {
                        windowManager.addView(brightnessView, createOverlayParams(0.0f));
                        WXCastLog.d(TAG, "添加亮度悬浮按钮成功! dark:" + event.isDark());
                    } catch (Exception e) {
                        WXCastLog.e(e, TAG + ":" + "添加亮度悬浮失败!");
                        isError = true;
                    }
                    if (isError) {
                        try {
                            windowManager.removeView(brightnessView);
                        } catch (Exception e) {
                            WXCastLog.e(e, TAG + "isError" + " & " + "移除亮度按钮失败!");
                        }
                        brightnessView = null;
                    }
                } else {
                    brightnessView = null;
                }

            } else {
                try {
                    windowManager.removeView(brightnessView);
                    brightnessView = null;
                    WXCastLog.d(TAG, "移除亮度按钮成功! dark:" + event.isDark());
                } catch (Exception e) {
                    WXCastLog.e(e, TAG + ":" + "移除亮度按钮失败!");
                }
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (server != null || running) {
            WXCastLog.d(TAG, "服务器已经开启1");
            return super.onStartCommand(intent, flags, startId);
        }


        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        overlayView = new View(getApplicationContext());

        if (windowManager != null) {
            try {
                //-1表示用系统默认
                windowManager.addView(overlayView, createOverlayParams(-1));
                WXCastLog.d(TAG, "添加悬浮按钮成功!");
            } catch (Exception e) {
                WXCastLog.e(e, TAG + ":" + "添加悬浮按钮失败!");
            }
        }

        EventBus.getDefault().register(this);

        UsbReceiver.register(this.getApplicationContext());

        if (multicast == null) {
            multicast = MulticastManager.getInstance();
            multicast.init(getApplicationContext());
        }
        instrumentation = new Instrumentation();

        WXCastLog.d(TAG, "registerOperateListener");
        OperateManager.getInstance().registerGestureListener(pointerListener);
        OperateManager.getInstance().registerKeyListener(keyListener);

        startServer();
        running = true;

        return super.onStartCommand(intent, flags, startId);
    }

    private void injectKeyEvent(int keycode) {
        instrumentation.sendKeyDownUpSync(keycode);
    }

    private void prepare() {

    }

    static class StopServerTask implements Runnable {
        @Override
        public void run() {
            try {
                if (server == null) {
                    return;
                }
                server.stop();
                server = null;
                WebStatusManager.getInstance().setEnabled(false);

                WebStatusManager.getInstance().notifyDataChanged("SERVER_STOP", false);
                WXCastLog.d(TAG, "服务器关闭！");
            } catch (Exception e) {
                server = null;
                WXCastLog.e(e, "服务器关闭失败！！！");
            }
        }
    }

    class StartServerTask implements Runnable {
        @Override
        public void run() {
            synchronized (MirrorWebService.class) {
                try {
                    if (server == null) {
                        WXCastLog.d(TAG, "正在启动服务器！");
                        if (port == 0) {
                            port = 15333;
                        }
                        while (NetWorkUtil.isLoclePortUsing(port)) {
                            //端口已经占用
                            WXCastLog.d(TAG, port + " 端口被占用，正在尝试其他端口！");
                            port++;
                            if (port == 25333) {
                                // the cast receiver's port (WxCastProtocolApi), which may not be bound yet
                                port++;
                            }
                        }
                        WXCastLog.d(TAG, "找到未使用端口：" + port);

                        // 不限制表单内容大小
                        server = new Server(port);
                        server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);
                        ServletContextHandler context = new ServletContextHandler(1);
                        context.setContextPath("/");
                        context.setMaxFormContentSize(-1);
                        server.setHandler(context);

                        JettyServletConfig.registerServlets(context);
                        server.start();
                        WXCastLog.d(TAG, "服务器启动成功！IP:" + NetWorkUtil.getIpAddress() + "，port:" + port);

                        WebStatusManager.getInstance().setEnabled(true);
                        WebStatusManager.getInstance().notifyDataChanged("SERVER_STARTED", true);
                        server.join();
                    } else {
                        WXCastLog.d(TAG, "服务器已经开启2");
                    }
                } catch (Exception e) {
                    server = null;

                    WebStatusManager.getInstance().notifyDataChanged("SERVER_ERROR", e);

                    stopSelf();
                    e.printStackTrace();
                    WXCastLog.e(e, "服务器启动失败！！！");
                }
            }
        }
    }
}
