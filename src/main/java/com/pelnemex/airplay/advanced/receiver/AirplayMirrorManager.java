/*
 * Owns the map from mirrorId to AirplayMirrorLayout and the per-mirror mute flags that
 * AirPlayManager uses. addDevice and removeDevice post the view work to the handler they receive
 * and coordinate with the calling thread through the lock object and the isOver flag. addDevice
 * waits for the new layout's surface, while removeDevice returns without waiting. Mute flags go
 * into audioStatus even before a layout exists, so the layout receives them when it is created.
 * init must supply the activity and view callback before layouts are built, and removeAllDevices
 * clears the activity again.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;

import java.util.HashMap;
import java.util.Map;

public class AirplayMirrorManager {
    private final String TAG = "MirrorDisplayManager";
    /**
     * Entries are added only on the handler thread by addDevice's runnable. They are removed on
     * the handler thread in removeDevice and on the caller's thread in releaseDecoder and
     * removeAllDevices.
     */
    private Map<String, AirplayMirrorLayout> mDeviceMap = new HashMap<>();
    /**
     * Mute flag per mirrorId, kept apart from the layout so a flag set before creation is applied
     * when addDevice builds the layout. removeDevice drops it.
     */
    private Map<String, Boolean> audioStatus = new HashMap<>();
    private Activity mActivity;
    private TextureView.SurfaceTextureListener mSurfaceTextureCallback;
    /**
     * False by default. While it is false, addDevice accepts only the first mirror and closes any
     * other sender while a layout exists.
     */
    private boolean canAddDevice = false;
    AirplayViewCallback mViewCallback;

    /**
     * Handshake between addDevice's waiting thread and the surface-created listener. It is
     * volatile so the spin loop sees the listener's write.
     */
    public volatile boolean isOver = false;

    public AirplayMirrorManager() {

    }

    public static AirplayMirrorManager getInstance() {
        // Holder-class singleton: the instance is created on the first call, and class
        // initialisation guarantees it is created once.
        return Instance.INSTANCE;
    }

    public Map<String, AirplayMirrorLayout> getDeviceMap() {
        return mDeviceMap;
    }

    Object lock = new Object();


    /**
     * The method is synchronized, so only one addDevice waits at a time, which keeps the single
     * isOver flag meaningful. Example: with canAddDevice false and one layout present, a second
     * sender is closed asynchronously and nothing is added, so the AirPlayManager callers find no
     * entry and return.
     */
    public synchronized void addDevice(final String mirrorId, final Handler mHandler) {
        if (!AirplayReceiverAdvanced.getInstance().isCanAddDevice()) {
            if (mDeviceMap.size() > 0) {
                AirplayReceiverAdvanced.getInstance().closeAirplayConnection(mirrorId);
                return;
            }
        }
        synchronized (lock) {
            // Reset before posting so that a true value left by an earlier add cannot end this
            // wait early.
            isOver = false;
            // The layout is built on the handler's thread. This method must therefore be called
            // from another thread, or the loop below would keep the runnable from ever running.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final AirplayMirrorLayout layout = new AirplayMirrorLayout(mActivity, mHandler, mirrorId);
                    if (mViewCallback != null) {
                        mViewCallback.addView(layout, mirrorId);
                    }
                    // Applies a mute flag recorded before this layout existed, such as the one
                    // AirPlayManager sets just before it calls addDevice.
                    if (audioStatus.containsKey(mirrorId))
                        layout.setMuteAudio(audioStatus.get(mirrorId));
                    layout.setSurfaceTextureListener(mSurfaceTextureCallback);

                    layout.setSurfaceCreateListener(new AirplayMirrorLayout.SurfaceCreateListener() {
                        @Override
                        public void onSurfaceCreateOver(Surface surface) {
                            isOver = true;
                        }
                    });
                    // The entry appears only when this runnable runs, after the view callback has
                    // received the layout.
                    mDeviceMap.put(mirrorId, layout);
                }
            }, 1);

            // block until the layout's surface has been created on the handler thread
            while (!isOver) {
                // Interrupts are swallowed, so the wait ends only when onSurfaceCreateOver fires.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void closeDevices(final Handler mHandler) {
        // removeDevice only queues the map removal, so iterating keySet here is not disturbed. The
        // clear below is posted after those removals with the same delay, so it runs after them on
        // the handler.
        for (String mirrorId : mDeviceMap.keySet()) {
            removeDevice(mirrorId, mHandler);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeviceMap.clear();
            }
        }, 1);
    }

    public boolean isCanAddDevice() {
        return canAddDevice;
    }

    public void setCanAddDevice(boolean canAddDevice) {
        this.canAddDevice = canAddDevice;
    }

    public void init(Activity activity, AirplayViewCallback callback) {
        this.mActivity = activity;
        this.mViewCallback = callback;
    }

    public void pause() {
        synchronized (lock) {
            for (AirplayMirrorLayout layout : mDeviceMap.values()) {
                layout.pause();
            }
        }
    }

    /**
     * Releases and drops the layout on the caller's thread without calling the view callback's
     * removeView.
     */
    public void releaseDecoder(String mirrorId) {
        if (mDeviceMap.containsKey(mirrorId)) {
            mDeviceMap.get(mirrorId).release();
            mDeviceMap.remove(mirrorId);
        }
    }

    public void removeAllDevices(final Handler mHandler) {
        // Clearing the activity means init must run again before addDevice can give new layouts an
        // activity.
        if (mActivity != null) {
            mActivity = null;
        }

        // Runs on the caller's thread, unlike removeDevice. Each layout is detached through the
        // view callback and released before the map is cleared.
        for (String mirrorId : mDeviceMap.keySet()) {

            if (mViewCallback != null) mViewCallback.removeView(mDeviceMap.get(mirrorId), mirrorId);
            mDeviceMap.get(mirrorId).release();

        }
        mDeviceMap.clear();
    }


    /**
     * The mute status is dropped and video is stopped right away. Detaching the listeners,
     * removing the view and releasing the layout happen later on the handler thread.
     */
    public synchronized void removeDevice(final String mirrorId, final Handler mHandler) {
        synchronized (lock) {
            if (mDeviceMap.containsKey(mirrorId)) {
                audioStatus.remove(mirrorId);
                mDeviceMap.get(mirrorId).videoQuit();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // the entry may already be gone, e.g. after releaseDecoder or removeAllDevices
                        if (mDeviceMap.get(mirrorId) == null) {
                            return;
                        }
                        mDeviceMap.get(mirrorId).setSurfaceCreateListener(null);
                        mDeviceMap.get(mirrorId).setAirplaySizeCallback(null);
                        if (mViewCallback != null) {
                            Log.e("mViewCallback", "removeView");
                            mViewCallback.removeView(mDeviceMap.get(mirrorId), mirrorId);
                        }
                        if (mDeviceMap.get(mirrorId) != null) {
                            mDeviceMap.get(mirrorId).release();
                            mDeviceMap.remove(mirrorId);
                        }

                    }
                }, 1);
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            for (AirplayMirrorLayout layout : mDeviceMap.values()) {
                layout.resume();
            }
        }
    }

    public void setMuteAudio(String mirrorId, boolean muteAudio) {
        // Stored even when no layout exists, so addDevice can apply it once the layout is created.
        audioStatus.put(mirrorId, muteAudio);
        if (mDeviceMap.containsKey(mirrorId))
            mDeviceMap.get(mirrorId).setMuteAudio(muteAudio);
    }

    public void setSurfaceTextureCallback(TextureView.SurfaceTextureListener callback) {
        this.mSurfaceTextureCallback = callback;
    }

    private static class Instance {
        public static final AirplayMirrorManager INSTANCE = new AirplayMirrorManager();
    }
}
