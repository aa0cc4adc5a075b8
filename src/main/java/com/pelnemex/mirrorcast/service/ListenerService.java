/*
 * Runs as a started background service that watches display rotation and handles EventBus events
 * on the main thread. onStartCommand submits a loop to the "ListenerRotate" pool. The loop polls
 * the default display every 500 ms, and when the rotation differs from the last value it posts a
 * ProgressEvent and sends a ScreenRotationChange JSON message through ChannelSocketServlet.
 * onCreate registers with EventBus, hands the main-thread handler to HandlerHolder and records the
 * starting rotation. onDestroy shuts down the pool, unregisters, and clears the running flag that
 * ends the loop.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.pelnemex.mirrorcast.event.CodeEvent;
import com.pelnemex.mirrorcast.event.ProgressEvent;
import com.pelnemex.mirrorcast.event.SimpleEvent;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.HandlerHolder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends Service {
    /**
     * Written on the main thread and read by the pool thread; volatile makes the stop in onDestroy
     * visible to the loop.
     */
    private volatile boolean running = true;

    /**
     * Set in onCreate, so the first poll reports only an actual change, not the initial
     * orientation.
     */
    private int lastRotation;
    private WindowManager windowManager;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //启动服务
    public static void startListenerService(Context context) {
        WXCastLog.d("ListenerService", "startListenerService");
        // A refused start is only printed, so callers never see an exception from this method.
        try {
            Intent intent = new Intent();
            intent.setClass(context, ListenerService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭服务
    public static void stopListenerService(Context context) {
        WXCastLog.d("ListenerService", "stopListenerService");
        Intent intent = new Intent();
        intent.setClass(context, ListenerService.class);
        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Gives HandlerHolder this main-looper handler so that other code can post to the UI
        // thread.
        HandlerHolder.setHandler(handler);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        lastRotation = windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ListenerService", "onDestroy");

        ThreadPoolManager.getPool("ListenerRotate").shutdown();
        EventBus.getDefault().unregister(this);
        // Once this is false, the polling loop exits after its current sleep.
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command sets the flag again and submits another polling task to the pool.
        running = true;
        ThreadPoolManager.getPool("ListenerRotate").execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // For example, a change from rotation 0 to 1 posts one event with 1 and sends
                    // one message. Later polls that still read 1 send nothing until the rotation
                    // changes again.
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    if (lastRotation != rotation) {
                        lastRotation = rotation;
                        EventBus.getDefault().post(new ProgressEvent(rotation));
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "ScreenRotationChange");
                            jsonObject.put("Rotation", rotation);
                            Log.d("ListenerService", "jsonObject" + jsonObject.toString());
                            ChannelSocketServlet.sendMessage(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The 500 ms sleep sets how late a rotation can be reported. An interrupt
                        // is printed and the loop goes on while running is true.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void onCastStateEvent(final CodeEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.getCode();
            }
        });
    }

    /**
     * Tries the notification listener settings first, where NotificationMonitorService must be
     * granted access. If that activity is missing it tries sound settings, and then the main
     * settings screen. NEW_TASK is required because startActivity is called from a service
     * context.
     */
    @Subscribe
    public void onJumpEvent(SimpleEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WXCastLog.d("ListenerService", "onJumpEvent event");
                try {
                    Intent intent1 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } catch (Exception ex) {
                    WXCastLog.e(ex, "没有该activity");
                    try {
                        Intent intent2 = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    } catch (Exception ex2) {
                        WXCastLog.e(ex2, "没有该activity2");
                        try {
                            Intent intent3 = new Intent(Settings.ACTION_SETTINGS);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent3);
                        } catch (Exception ex3) {
                            WXCastLog.e(ex3, "没有该activity3");
                            WXCastLog.d("ListenerService", "连设置跳转都失败的手机！");
                        }
                    }
                }
            }
        });
    }
}
