/*
 * Singleton wrapper that starts a mirroring receive service and routes its events into per-device
 * AndroidMirrorLayout objects kept in the map from s.b().a(). init keeps the Application and
 * passes the credentials to b.a. startAMCastService registers a listener: onStart reuses or
 * creates the layout for a device key and sizes it, onVideoDataReceive feeds frames to that
 * layout, and onStop passes the key to s.b().b. onStart blocks in waitActivityInit until a.a().b()
 * is non-null, and frames for a key without a layout are dropped.
 */
package com.pelnemex.amcast.advanced.api;

import android.app.Activity;
import android.app.Application;

import com.pelnemex.amcast.advanced.api.callback.AMCastCallback;
import com.pelnemex.amcast.advanced.api.callback.AMCastViewCallback;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.a;
import com.pelnemex.amcast.advanced.receiver.s;
import com.pelnemex.amcastreceiver.api.b;
import com.pelnemex.amcastreceiver.api.callback.c;

public class AMCastReceiverAdvanced {
    private static Application application;
    /**
     * Per-instance monitor that serialises frame delivery in onVideoDataReceive; onStart and
     * onStop do not take it.
     */
    Object lock=new Object();
    private static volatile AMCastReceiverAdvanced instance;
    private AMCastReceiverAdvanced() {
    }

    public static AMCastReceiverAdvanced getInstance() {
        if (instance == null) {
            synchronized (AMCastReceiverAdvanced.class) {
                if (instance == null) {
                    instance = new AMCastReceiverAdvanced();
                }
            }
        }
        return instance;
    }
    
    public static void init(Application app, String customerid, String token, String sdkPlatformName) {
        application = app;
        b.a(application, customerid, token,sdkPlatformName);
    }

    public boolean isCanAddDevice() {
        return s.b().c();
    }
    /**
     * Blocks the calling thread in 100 ms steps until a.a().b() is non-null. There is no timeout;
     * an interrupt restores the thread's interrupt status and ends the wait.
     */
    private void waitActivityInit(){
        while (a.a().b() == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
    public void closeConnect(String deviceId) {
        b.a().a(deviceId);
    }

    public void initPlayer(Activity activity, AMCastViewCallback amCastViewCallback) {
        a.a().a(activity);
        a.a().a(amCastViewCallback);
    }

    public void releasePlayer() {
        a.a().c();
    }

    public void setCanAddDevice(boolean value) {
        s.b().a(value);
    }

    public void setILog(com.pelnemex.amcastreceiver.api.callback.b amCastLog) {
        b.a().a(amCastLog);
    }

    public void setPortrait(boolean portrait) {
        b.a().a(portrait);
    }

    public void setSoftDecode(boolean softDecode) {
        a.a().a(softDecode);
    }

    /**
     * The two ints go to b.a().a(i, i2) before the listener is registered.
     */
    public void startAMCastService(int i, int i2, AMCastCallback amCastCallback) {
        b.a().a(i,i2);
        b.a().a(new c() {
            @Override
            public void onStart(String str, int width, int height) {
                // A key that already has a layout gets e() called on it and amCastCallback is not
                // told; a new key notifies amCastCallback when it is non-null.
                if (s.b().a().containsKey(str)) {
                    ((AndroidMirrorLayout) s.b().a().get(str)).e();
                } else if(amCastCallback !=null){
                    amCastCallback.onVideoStart(str);
                }
                waitActivityInit();
                // Still null only when the wait ended by interrupt; no layout is then created for
                // this key.
                if (a.a().b() == null) {
                    return;
                }
                // A new layout is built with the reported size, and a(width, height) is then
                // applied to new and existing layouts alike.
                if (!s.b().a().containsKey(str)) {
                    s.b().a(str, width, height);
                }
                ((AndroidMirrorLayout) s.b().a().get(str)).a(width, height);
            }

            @Override
            public void onStop(String str) {
                s.b().b(str);
            }

            @Override
            public void onVideoDataReceive(byte[] bArr, String str) {
                synchronized (lock) {
                    // Frames arriving before onStart has made a layout for str are discarded.
                    if (s.b().a().containsKey(str)) {
                        ((AndroidMirrorLayout) s.b().a().get(str)).a(bArr, bArr.length);
                    }
                }
            }
        });
    }

    public void stopAMCastService() {
        b.a().b();
    }
}
