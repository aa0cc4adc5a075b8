/*
 * Holds the bound status text and device name for the main screen, and starts or stops the
 * mirroring components: a web service, two receiver managers, the cast manager and the TcpServer.
 * The mirroringStarted flag keeps repeated start calls from starting them twice, and stopping
 * clears it unconditionally. Two callbacks attached on start open the AirPlay or cast playback
 * activity on the main thread when a session begins. MainActivity drives start and stop from
 * network observers, events and onResume.
 */
package com.belvetro.main.tv.page.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.amcast.advanced.api.callback.AMCastCallback;
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.common.MainHandler;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxbehavior.WxBehavior;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.callbacks.AirplayCallbackAdapter;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiverManager;
import com.belvetro.main.tv.page.airplay.TvAirPlayActivity;
import com.belvetro.main.tv.page.amcast.TvAMCastPlayActivity;
import com.belvetro.main.tv.utils.NetworkNameHelper;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class MainViewModel extends BaseViewModel {
    /**
     * Bound text: a fixed wired-connection string, the Wi-Fi network name, or a no-connection
     * message.
     */
    public ObservableField<String> netStatusText = new ObservableField<>();
    public ObservableField<String> deviceName = new ObservableField<>();

    private ConnectivityManager connectivityManager;

    /**
     * Set by startMirrorServices and cleared by stopMirrorServices; MainActivity.onResume also
     * reads and clears it.
     */
    public boolean mirroringStarted;


    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Ethernet takes priority: when it is connected the text is home_link_net_not_wifi, even if
     * Wi-Fi is also up. Wi-Fi alone shows the name from NetworkNameHelper, and neither connection
     * shows no_wifi_connect.
     */
    public void updateNetworkStatus(Activity activity) {
        connectivityManager = (ConnectivityManager) d().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo mWiFiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((wifiNetwork != null && wifiNetwork.isConnected()) || (mWiFiNetwork != null && mWiFiNetwork.isConnected())) {//wifi或以太网已连接
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                netStatusText.set(d().getResources().getString(StringRes.home_link_net_not_wifi));
            } else {
                netStatusText.set(NetworkNameHelper.getNetworkName(d()));
            }

        } else {//wifi和以太网已断开
            netStatusText.set(d().getString(StringRes.no_wifi_connect));
        }
    }

    /**
     * 启动镜像投屏服务
     */
    public void startMirrorServices() {
        // Returns at once if already started. The flag is set before any component starts.
        if (!mirroringStarted) {
            mirroringStarted = true;
            // The value 25332 matches the device port set for mirror-code casts in
            // MainActivity.onMirrorEvent.
            if (!MirrorWebService.isStarted()) {
                MirrorWebService.startWebService(d().getApplicationContext(), 25332);
            }
            MirrorReceiverManager.getInstance().startReceiver();

            MirrorManager.getInstance2().register();
            MirrorManager.getInstance2().clearCallbacks();
            MirrorManager.getInstance2().addCallback(amcastCallback);

            MirrorReceiver.getInstance().startReceiver();
            MirrorReceiver.getInstance().clearCallBacks();
            MirrorReceiver.getInstance().addCallBack(mirrorCallback);

            TcpServer.getInstance().Start(13828);
        }
    }

    /**
     * Has no guard: every call runs each stop call and clears the flag, even when nothing was
     * started.
     */
    public void stopMirrorServices() {
        Logger.debugTagged("MainViewModel", "stopMirrorService");
        mirroringStarted = false;

        MirrorWebService.stopWebService(GlobalApplication.getAppContext());

        MirrorManager.getInstance2().release();

        MirrorReceiverManager.getInstance().stopReceiver();
        MirrorReceiver.getInstance().stopReceiver();
    }

    /**
     * Shows the saved device name wrapped as LetsView[...] and applies the saved show mode to the
     * AirPlay receiver and the cast manager.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //显示设备名
        deviceName.set("LetsView[" + SettingManager.getInstance().getDeviceName() + "]");

        //设置平台投屏的竖屏显示设置
        int showMode = SettingManager.getInstance().getShowMode();
        if (showMode == 0) {
            MirrorReceiver.getInstance().setPortrait2(false);
            MirrorManager.getInstance2().setPlaybackEnabled(false);
        } else if (showMode == 1) {
            MirrorReceiver.getInstance().setPortrait2(false);
            MirrorManager.getInstance2().setPlaybackEnabled(false);
        } else {
            MirrorReceiver.getInstance().setPortrait2(false);
            MirrorManager.getInstance2().setPlaybackEnabled(false);
        }
    }

    /**
     * When an AirPlay mirror starts, it moves to the main thread, posts UnusedBeanOne, records an
     * Expose_CastSuccess event with type AirPlay and opens TvAirPlayActivity.
     */
    private final AirplayCallbackAdapter mirrorCallback = new AirplayCallbackAdapter() {
        @Override
        public void onMirrorStart(@Nullable String deviceName) {
            super.onMirrorStart(deviceName);
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UnusedBeanOne());
                    Log.d("devtest", "airplay");
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "AirPlay");
                    WxBehavior.getInstance().recordEventWith("Expose_CastSuccess", map);
                    Intent intent = new Intent(MainViewModel.this.c(), TvAirPlayActivity.class);
                    MainViewModel.this.c().startActivity(intent);

                }
            });
        }
    };

    /**
     * onCastStart posts UnusedBeanOne on the main thread and opens TvAMCastPlayActivity.
     */
    private final AMCastCallback amcastCallback = new AMCastCallback() {
        @Override
        public void onCastStart(String deviceId) {
            super.onCastStart(deviceId);
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UnusedBeanOne());
                    Intent intent = new Intent(MainViewModel.this.c(), TvAMCastPlayActivity.class);
                    MainViewModel.this.c().startActivity(intent);
                }
            });
        }

        // When the stopped device is known and selected, connectToPort is called first with the
        // saved cast quality. connect is then called for every stopped id, including unknown ones.
        @Override
        public void onCastStop(String deviceId) {
            super.onCastStop(deviceId);
            DeviceInfo mDevice = MirrorManager.getInstance2().getDevice(deviceId);
            if (mDevice != null && mDevice.isSelected()) {
                MirrorManager.getInstance2().connectToPort(deviceId, SettingManager.getInstance().getCastQuality());
            }
            MirrorManager.getInstance2().connect(deviceId);
        }
    };
}
