/*
 * Public entry point for the AirPlay receiver. init tries to activate the SDK through
 * WxActiveManager, records whether activation succeeded and whether resolution changes are
 * allowed, then initialises AirplayReceiverManager with the device name. Every instance method
 * returns at once, doing nothing or returning false, unless the last init left hasInit true, so
 * init must run before anything else. Past that gate, calls go to static members of
 * AirplayDisplay, to AirplayReceiverManager (which holds the callbacks), to AirPlayNDSService or
 * to NsdAirplayServer. Both flags are static and shared by the single instance from getInstance.
 */
package com.pelnemex.airplayreceiver.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplayreceiver.api.callback.AirplayDeviceStatusCallback;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.dns.NsdAirplayServer;
import com.pelnemex.airplayreceiver.service.AirPlayNDSService;
import com.pelnemex.sdk.manager.WxActiveManager;

public final class AirPlayReceiver {
    public static final String TAG = "AirPlayReceiver";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AirPlayReceiver instance;
    /**
     * Gate read by every instance method; only init writes it, from the isActive result.
     */
    private static volatile boolean hasInit = false;
    /**
     * Written by init and read only by setAirplayResolution, which also needs hasInit.
     */
    private static boolean canSetResolution=false;
    private AirPlayReceiver() {

    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing one.
     */
    public static AirPlayReceiver getInstance() {
        if (instance == null) {
            synchronized (AirPlayReceiver.class) {
                if (instance == null) {
                    instance = new AirPlayReceiver();
                }
            }
        }
        return instance;
    }

    public static void init(Application application, String devicename,String customerId,String key) {
        // Activation is only attempted with a connected network; offline, the isActive query below
        // still runs.
        if(isConnectNet(application)){
            WxActiveManager.getInstance(application).active(application,customerId,key,"android-airplay-receiver","1.0.1");
        }
        hasInit=WxActiveManager.getInstance(application).isActive(key,"android-airplay-receiver").isSuccess();
        // Asks whether the key grants one named function; the answer alone decides whether
        // setAirplayResolution does anything.
        canSetResolution=WxActiveManager.getInstance(application).containsFunction("\u5b89\u5353\u63a5\u6536IOS\u753b\u8d28\u8c03\u6574",key,"android-airplay-receiver");
        // Runs whatever the activation results were, so the manager is set up even when hasInit
        // ends false.
        AirplayReceiverManager.getInstance().initWithWxCast(application,devicename);
    }
    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    private static boolean isConnectNet(Context context){
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }
        return false ;
    }

    public void disconnectAirplay() {
        if(!hasInit){
            return;
        }
        AirplayDisplay.disconnectAirplay();
    }

    /**
     * The same ip string is a map and list key and is also parsed as a long, e.g. "12345" becomes
     * 12345L. A non-numeric string throws NumberFormatException, which is caught and logged, but
     * only after both removals have already run.
     */
    public void disconnectAirplayMirror(String ip) {
        if(!hasInit){
            return;
        }
        try{
            if(AirplayDisplay.mOnlinePlayMap.containsKey(ip)){
                AirplayDisplay.mOnlinePlayMap.remove(ip);
            }
            AirplayDisplay.idList.remove(ip);
            AirplayDisplay.DisconnectAirplayMirror(Long.valueOf(ip));
        }catch (Exception e){
            Log.e(TAG, "错误的ip");
        }
    }

    public boolean isNdsStart() {
        if(!hasInit){
            return false;
        }
        return AirplayDisplay.isSocketStart;
    }

    public void restartAirplay() {
        if(!hasInit){
            return;
        }
        AirplayDisplay.restartAirplayService();
    }

    public void setAirplayDeviceStatusCallback(
            AirplayDeviceStatusCallback airplayDeviceStatusCallback) {
        if(!hasInit){
            return;
        }
        AirplayReceiverManager.getInstance().setDeviceStatusCallback(airplayDeviceStatusCallback);
    }

    /**
     * Ignored unless init succeeded and the resolution function was granted; width goes unchanged
     * to AirplayReceiverManager.setState.
     */
    public void setAirplayResolution(int width) {
        if(!hasInit){
            return;
        }
        if (!canSetResolution){
            return;
        }
        AirplayReceiverManager.getInstance().setState(width);
    }

    public void setAirplayServiceCallback(
            AirplayServiceCallback airplayServiceCallback) {
        if(!hasInit){
            return;
        }
        AirplayReceiverManager.getInstance().setServiceCallback(airplayServiceCallback);
    }

    public void setAudioChannelCallback(AudioChannelCallback audioChannelCallback) {
        if(!hasInit){
            return;
        }
        AirplayReceiverManager.getInstance().setAudioCallback(audioChannelCallback);
    }

    public void setOnlineVideoChannelCallback(
            OnlineVideoChannelCallback onlineVideoChannelCallback) {
        if(!hasInit){
            return;
        }
        AirplayReceiverManager.getInstance().setOnlineVideoCallback(onlineVideoChannelCallback);
    }

    public void setVideoChannelCallback(VideoChannelCallback videoChannelCallback) {
        if(!hasInit){
            return;
        }
        AirplayReceiverManager.getInstance().setVideoChannelCallback(videoChannelCallback);
    }

    public void startAirplayService() {
        if(!hasInit){
            return;
        }
        String[] abis;
        boolean need_nds = true;

        // SUPPORTED_ABIS exists from API 21; older devices report only the primary and secondary
        // ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        }else{
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        // The NDS service is skipped on x86 devices
        for (String abi : abis) {
            // Any match disables the NDS start, e.g. ["x86_64", "x86", "arm64-v8a"] skips it even
            // though an ARM ABI is present.
            if ("x86".equals(abi) || "x86_64".equals(abi))
                need_nds = false;
        }

        if(need_nds)
            AirPlayNDSService.c();
        // Cleared on every start, whether or not the NDS service was launched.
        AirplayDisplay.bAutoClose=false;
    }

    public void startDiscoverService() {
        if(!hasInit){
            return;
        }
        // init must precede run, and the context comes from AirplayReceiverManager, so
        // AirPlayReceiver.init has to have run first.
        NsdAirplayServer.getInstance().init(AirplayReceiverManager.getInstance().getAppContext());
        NsdAirplayServer.getInstance().run();
    }

    public void stopAirplay() {
        if(!hasInit){
            return;
        }
        AirplayDisplay.exitAirplayService();
    }

    public void stopDiscoverService() {
        if(!hasInit){
            return;
        }
        NsdAirplayServer.getInstance().stopService();
    }
}
