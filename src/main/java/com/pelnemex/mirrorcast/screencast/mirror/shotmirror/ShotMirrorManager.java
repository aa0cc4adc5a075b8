package com.pelnemex.mirrorcast.screencast.mirror.shotmirror;

import android.annotation.SuppressLint;
import android.media.projection.MediaProjection;

import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.util.HandlerHolder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class ShotMirrorManager {
    private MediaProjection mediaProjection;
    private BitmapScreenReader reader;
    private boolean running = false;
    private long startTime;

    /**
     * 开始投射
     */
    @SuppressLint("NewApi")
    public synchronized BitmapScreenReader startMirror(MediaProjection mediaProjection, int sourceWidth, int sourceHeight, int dpi, boolean throttleEnabled) {
        this.mediaProjection = mediaProjection;
        running = true;
        startTime = System.currentTimeMillis();

        //MediaProjection的stop回调
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                WXCastLog.d("MediaProjection onStop()");
                //启动后200ms内的stop回调不处理
                if ((System.currentTimeMillis() - startTime) < 200) {
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MirrorSocketServlet.closeClients();
                    }
                }).start();
                stopMirror();
                running = false;
                super.onStop();
            }
        }, HandlerHolder.getHandler());

        reader = new BitmapScreenReader(mediaProjection, sourceWidth, sourceHeight, dpi);
        reader.setThrottleEnabled(throttleEnabled);
        return reader;
    }

    /**
     * 停止投射
     */
    public synchronized void stopMirror() {
        if (reader != null) {
            reader.stopReader();
            reader = null;
        }
        mediaProjection = null;
    }

    private ShotMirrorManager() {

    }

    private static class InstanceHolder {
        public static final ShotMirrorManager INSTANCE = new ShotMirrorManager();
    }

    public static ShotMirrorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
