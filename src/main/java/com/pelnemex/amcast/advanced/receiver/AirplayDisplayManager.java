/*
 * Singleton that binds the Activity showing mirrored screens and passes it, with the layout
 * callback, on to the MirrorDisplayManager singleton. Call order matters: attach stores the
 * Activity, and setCallback then hands both to MirrorDisplayManager.init, so calling setCallback
 * before attach passes a null Activity. detach clears both references here and calls
 * MirrorDisplayManager.release. attach runs detach first, so re-attaching drops any callback set
 * earlier, and setCallback must be called again.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.WindowManager;

import com.pelnemex.amcast.advanced.api.callback.DisplayCallback;
import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;

/**
 * AMCast 图层显示管理
 */

public class AirplayDisplayManager {
    private final String tagName = "AndroidAirplayDisplay";
    // 展示页面
    private Activity activity;

    // 图层回调
    DisplayCallback callback;

    /**
     * 读取屏幕的真实尺寸
     */
    private void readDisplayMetrics() {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);

    }

    /**
     * 绑定展示页面
     */
    public void attach(Activity activity) {
        detach();
        this.activity = activity;
        readDisplayMetrics();
    }

    /**
     * 设置图层回调
     */
    public void setCallback(DisplayCallback callback) {
        this.callback = callback;
        MirrorDisplayManager.getInstance().init(activity, callback);
    }


    /**
     * 释放展示页面和回调
     */
    public void detach() {
        activity = null;
        callback = null;
        MirrorDisplayManager.getInstance().release();
    }

    private static class InstanceHolder {
        public static final AirplayDisplayManager INSTANCE = new AirplayDisplayManager();
    }

    public static AirplayDisplayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isConnected() {
        return MirrorSettingManager.getInstance().isSoftDecode();
    }

    /**
     * Stored by MirrorDisplayManager and read on each surface event, so it may be set before or
     * after layouts exist.
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        MirrorDisplayManager.getInstance().setSurfaceTextureListener(listener);
    }
}
