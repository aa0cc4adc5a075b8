/*
 * Mirrors the screen by screenshots from a Service that holds the MediaProjection. Each start
 * command builds the projection from the intent's result code and data once, reads the width and
 * height, and passes them with the screen dpi to ShotMirrorManager to start capture. On Android O
 * and later it runs in the foreground. onDestroy stops mirroring, then stops and clears the
 * projection.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.facade.ForegroundNotificationManager;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ShotMirrorManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 截图镜像，在Service中获取MediaProjection权限
 */
public class CastScreenBitmapService extends Service {
    /**
     * Static, so it is shared across start commands. It is reused until onDestroy stops it and
     * sets it to null.
     */
    public static MediaProjection projection;
    private static boolean running;     //服务是否在运行
    private int screenWidth;
    private int screenHeight;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart, which carries no projection token or size, so
        // the service stops itself.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // Static flag, set on each start command and cleared in onDestroy.
        running = true;
        //显示前台通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotice();
        }

        // On a repeat start the existing projection is kept, so the code and data extras are only
        // used when none exists yet.
        if (projection == null) {
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = projectionManager.getMediaProjection(intent.getIntExtra("code_key", 0), (Intent) intent.getParcelableExtra("data_key"));
        }
        // Both fall back to 0 when the extras are absent.
        screenWidth = intent.getIntExtra("width_key", 0);
        screenHeight = intent.getIntExtra("height_key", 0);

        //开始把参数传递给推送模块，进行推屏
        if (projection != null) {
            WXCastLog.d("CastScreenBitmapService", "开始截图");

            // startMirror is called again on every start command, even when the projection was
            // reused.
            ShotMirrorManager.getInstance().startMirror(projection, screenWidth, screenHeight, MirrorCastApplication.screenDpi, true).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        running = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(false);
        }

        // Mirroring stops before the projection it was given is stopped and cleared.
        ShotMirrorManager.getInstance().stopMirror();

        if (projection != null) {
            projection.stop();
            projection = null;
        }
        super.onDestroy();
    }

    private void showForegroundNotice() {
        // Uses a fixed notification id of 0x1234.
        startForeground(0x1234, ForegroundNotificationManager.getInstance().prepareNotification().notification);
    }
}
