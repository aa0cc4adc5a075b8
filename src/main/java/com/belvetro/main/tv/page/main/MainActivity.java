/*
 * Hosts the main TV screen. It binds the layout to a MainViewModel, keeps five page fragments in
 * one container and shows one at a time, and starts or stops the mirroring services as Ethernet or
 * Wi-Fi connectivity changes. Creation runs binding before component setup, because the network
 * checks and callbacks read viewModel. EventBus events switch pages, rename the device and add
 * mirror-code devices, while the cast library's lifecycle callback swaps a waiting fragment in and
 * out. Incoming TCP video opens a separate receiver activity, and onDestroy undoes what setup
 * registered.
 */
package com.belvetro.main.tv.page.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.WXMedia.TcpDataListener;
import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.callback.LifecycleCallback;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.BaseRotationActivity;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.common.business.utils.AppStorageUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.PermissionUtil;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.ShowEvent;
import com.pelnemex.mirrorcast.event.TitleEvent;
import com.pelnemex.mirrorcast.receiver.WifiChangeReceiver;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.bean.UnusedBeanTwo;
import com.belvetro.main.tv.databinding.MainActivityBinding;
import com.belvetro.main.tv.eventbus.EventMessage;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiverManager;
import com.belvetro.main.tv.page.CastCounter;
import com.belvetro.main.tv.page.PageCounter;
import com.belvetro.main.tv.page.amcast.TvAMCastPlayActivity;
import com.belvetro.main.tv.page.amcast.TvAMCastWaitFragment;
import com.belvetro.main.tv.page.home.HomeFragment;
import com.belvetro.main.tv.page.mirrortip.DlnaVideoTipFragment;
import com.belvetro.main.tv.page.mirrortip.PcMirrorTipFragment;
import com.belvetro.main.tv.page.mirrortip.PhoneTipFragment;
import com.belvetro.main.tv.page.setting.SettingFragment;
import com.belvetro.main.tv.page.tcp.TcpReceiverActivity;
import com.belvetro.main.tv.update.UpdateChecker;
import com.belvetro.main.tv.utils.NetBroadcastReceiver;
import com.belvetro.main.tv.utils.NetworkStateHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/mainPage")
public class MainActivity extends BaseRotationActivity {

    /**
     * Main-looper handler, so the delayed fragment swaps from cast callbacks and the restart after
     * a rename run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainViewModel viewModel;

    private HomeFragment homeFragment;
    private PhoneTipFragment mirrorTipFragment;
    private PcMirrorTipFragment airPlayTipFragment;
    private DlnaVideoTipFragment mirrorCodeFragment;
    private SettingFragment settingFragment;
    private TvAMCastWaitFragment waitAMCastFragment;

    private List<Fragment> fragments;
    /**
     * Fragment last chosen by showFragment; onKeyDown forwards key presses to it.
     */
    private Fragment currentFragment;
    /**
     * Page currently shown; 0 is the home page, the only page where back presses count toward
     * exiting.
     */
    private int pageIndex;


    /**
     * Kept so onDestroy can remove this exact listener instance from the shared TcpServer.
     */
    private TcpDataListener tcpListener;

    private WifiChangeReceiver wifiChangeReceiver;
    private ConnectivityManager connectivityManager;
    private NetBroadcastReceiver netBroadcastReceiver;

    /**
     * Called by NetworkStateHolder: refreshes the status text, then starts the mirror services
     * when connected and stops them otherwise. Added in registerNetReceivers and removed in
     * unregisterReceivers.
     */
    Observer wifiStateObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            viewModel.updateNetworkStatus(MainActivity.this);
            if (NetworkStateHolder.getInstance().isConnected()) {
                viewModel.startMirrorServices();
            } else {
                viewModel.stopMirrorServices();
            }
        }
    };

    /**
     * Time of the last home-page back press, compared against a 2000 ms window in onBackPressed.
     */
    private long lastBackPressTime = 0L;

    /**
     * Sets the content layout, creates the activity-scoped MainViewModel through the application
     * factory and attaches it to the binding. It must run before initComponents, which reads
     * viewModel.
     */
    private void initBinding() {

        if (!isLandscape(this) || !MirrorCastApplication.getInstance().isTvDevice()) {
            ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_main);
            viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(MainViewModel.class);
            ((MainActivityBinding) viewDataBinding).setViewModel(viewModel);
        } else {
            ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_main);
            viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(MainViewModel.class);
            ((MainActivityBinding) viewDataBinding).setViewModel(viewModel);
        }
        viewModel.i(this);
        viewModel.j(this);
        getLifecycle().addObserver(viewModel);
        viewModel.f(this);
    }

    /**
     * Asks for write-storage permission only when it is denied and the log directory is missing or
     * not writable. The request code 0x1001 is matched again in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (PermissionUtil.hasAnyDenied(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File dir = new File(AppStorageUtil.logDir);
            if (!dir.exists() || !dir.canWrite()) {
                // Runtime permission requests exist only from Android 6.0 (API 23); on older
                // versions the permission is granted at install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用正动态获取权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1001);
                }
            }
        }
    }

    /**
     * Sets up everything the screen depends on, then shows the remembered page and starts the
     * services if a network is already up.
     */
    public void initComponents() {
        // Paired with the unregister in onDestroy; without that, EventBus would keep delivering to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        waitAMCastFragment = new TvAMCastWaitFragment();
        mirrorTipFragment = new PhoneTipFragment();
        homeFragment = new HomeFragment();
        settingFragment = new SettingFragment();
        mirrorCodeFragment = new DlnaVideoTipFragment();
        airPlayTipFragment = new PcMirrorTipFragment();

        // List order fixes the page numbers that are also used as fragment tags: 0 home, 1 phone
        // tip, 2 settings, 3 DLNA tip, 4 PC tip.
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(mirrorTipFragment);
        fragments.add(settingFragment);
        fragments.add(mirrorCodeFragment);
        fragments.add(airPlayTipFragment);

        // Listeners are set on the tip fragments here, before the first showFragment adds any of
        // them.
        registerNetReceivers();
        registerCallbacks();

        // PageCounter.count is static, so a recreated activity reopens the page it last showed.
        showFragment(PageCounter.count);

        viewModel.updateNetworkStatus(this);
        // wifiNetwork holds the Ethernet info and mWiFiNetwork the Wi-Fi info; either one being
        // connected is enough to start the services.
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo mWiFiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((wifiNetwork != null && wifiNetwork.isConnected()) || (mWiFiNetwork != null && mWiFiNetwork.isConnected())) {//wifi或以太网已连接,开启镜像服务
            viewModel.startMirrorServices();
        }
    }

    private void startMirrorServices() {
        //启动和wifi相关的镜像服务
        viewModel.startMirrorServices();
    }

    /**
     * Records the page in both the static counter and the field, then hides every numbered page.
     * It shows the fragment already added under the tag pageIndex, or adds the list entry with
     * that tag on first use. Example: the first switch to page 3 adds mirrorCodeFragment tagged
     * "3", and later switches only show it. An index outside 0..4 with no tagged fragment throws
     * from fragments.get.
     */
    private void showFragment(int pageIndex) {
        PageCounter.count = pageIndex;
        this.pageIndex = pageIndex;
        //显示内容fragment
        hideAllFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Looking up by tag, not through the list, lets a fragment the FragmentManager re-created
        // after recreation be shown instead of a second copy being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(pageIndex + "");
        currentFragment = fragment;
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            currentFragment = fragments.get(pageIndex);
            transaction.add(ViewIds.fl_content, currentFragment, pageIndex + "");
        }
        // commitAllowingStateLoss lets this run from delayed posts and event handlers after the
        // state was saved, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides by the tags 0..size-1, so it also finds fragments restored by the FragmentManager. The
     * waiting fragment has a non-numeric tag and is left untouched.
     */
    private void hideAllFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(i + "");
            if (f != null) {
                transaction.hide(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets listener objects on the three tip fragments, then subscribes to the cast library's
     * lifecycle callback and to TcpServer data. The fragment changes in the cast callback are
     * posted to the main handler with a 10 ms delay, so they run on the UI thread.
     */
    private void registerCallbacks() {
        mirrorTipFragment.setListener(new MirrorTipFragmentCallbackActivity(this));
        mirrorCodeFragment.setListener(new MirrorTipCallbackActivity(this));
        airPlayTipFragment.setListener(new AirPlayTipCallbackActivity(this));

        MirrorCastApplication2.getInstance().setCallback(new LifecycleCallback() {
            // Removes the waiting fragment, returns to the page saved in pageIndex and passes the
            // amcast_fail string to a helper.
            @Override
            public void onStart() {
                me.goldze.mvvmhabit.utils.a.a("onFail");
                mainHandler.postDelayed(() -> {
                    getSupportFragmentManager().beginTransaction().remove(waitAMCastFragment).commitAllowingStateLoss();
                    showFragment(pageIndex);
                    me.goldze.mvvmhabit.utils.f.e(StringRes.amcast_fail);
                }, 10);
            }

            // Acts only while the cast play screen is not running. It posts an UnusedBeanOne
            // event, then hides all pages and adds the waiting fragment. pageIndex is left
            // unchanged, so later callbacks can return to that page.
            @Override
            public void onError() {
                if (!TvAMCastPlayActivity.isRunning) {
                    EventBus.getDefault().post(new UnusedBeanOne());
                    mainHandler.postDelayed(() -> {
                        hideAllFragments();
                        getSupportFragmentManager().beginTransaction().add(ViewIds.fl_content, waitAMCastFragment, "waitAMCastFragment").commitAllowingStateLoss();
                    }, 10);
                }
            }

            // Acts only when the waiting fragment is visible; otherwise the current page is left
            // as it is.
            @Override
            public void onStop() {
                if (waitAMCastFragment.isVisible()) {
                    mainHandler.postDelayed(() -> {
                        getSupportFragmentManager().beginTransaction().remove(waitAMCastFragment).commitAllowingStateLoss();
                        showFragment(pageIndex);
                    }, 10);
                }
            }
        });

        // When video data arrives and no TCP receiver is active, it reads the stream size from the
        // data and opens TcpReceiverActivity. Empty buffers are ignored. Removed in onDestroy.
        TcpServer.getInstance().addListener(tcpListener = new TcpDataListener() {
            @Override
            public void onVideoData(byte[] buffer) {
                Logger.debugTagged("tcp--", "onVideoData:" + buffer.length);
                if (buffer.length > 0) {
                    if (!TcpReceiverActivity.isReceiving()) {
                        final int mLen = buffer.length;
                        // Dimensions are read from a copy of the frame, so the decoder never works
                        // on the buffer owned by the caller.
                        byte[] tcpBuffer = new byte[buffer.length];
                        System.arraycopy(buffer, 0, tcpBuffer, 0, buffer.length);

                        int videoWidth = H264Decoder.GetWidth(tcpBuffer, mLen);
                        int videoHeight = H264Decoder.GetHeight(tcpBuffer, mLen);
                        Intent intent = new Intent(MainActivity.this, TcpReceiverActivity.class);
                        intent.putExtra("videoHeight", videoHeight);
                        intent.putExtra("videoWidth", videoWidth);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onAudioData(byte[] buffer) {
                Logger.debugTagged("tcp--", "onAudioData:" + buffer.length);
            }

            @Override
            public void onConnect(int mConnectCount) {
                Logger.debugTagged("tcp--", "onConnect:" + mConnectCount);
            }

            @Override
            public void onDisconnect(int mConnectCount) {
                Logger.debugTagged("tcp--", "onDisconnect:" + mConnectCount);
            }
        });
    }

    private void registerNetReceivers() {
        wifiChangeReceiver = new WifiChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiChangeReceiver, intentFilter);
        NetworkStateHolder.getInstance().addObserver(wifiStateObserver);

        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netBroadcastReceiver, intentFilter2);
    }

    /**
     * Each receiver is nulled after unregistering, so a repeated call skips it. An exception such
     * as unregistering a receiver that was never registered is logged and skips the rest of the
     * try block, but the observer is still removed.
     */
    private void unregisterReceivers() {
        try {
            if (wifiChangeReceiver != null) {
                unregisterReceiver(wifiChangeReceiver);
                wifiChangeReceiver = null;
            }
            if (netBroadcastReceiver != null) {
                unregisterReceiver(netBroadcastReceiver);
                netBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifiStateObserver != null) {
            NetworkStateHolder.getInstance().deleteObserver(wifiStateObserver);
        }
    }

    /**
     * Acts only on the home page; on other pages it does nothing. Example: a press at t=0 records
     * the time and passes press_to_exit to a helper. A press at t=1500 ms stops the services and
     * finishes, but one at t=2500 ms only restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (pageIndex == 0) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                viewModel.stopMirrorServices();
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                me.goldze.mvvmhabit.utils.f.d(StringRes.press_to_exit);
            }

        }

    }

    /**
     * Order matters: initComponents reads the viewModel that initBinding creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        initComponents();
        requestStoragePermission();
    }

    /**
     * Removes what initComponents registered on EventBus, TcpServer, the cast application and
     * NetworkStateHolder, so none of them calls into this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceivers();
        TcpServer.getInstance().removeListener(tcpListener);
        MirrorCastApplication2.getInstance().setCallback(null);
        EventBus.getDefault().unregister(this);

        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("2");
        if (fragment2 != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment2).commitAllowingStateLoss();
        }


        Log.e("EVENT", "sendEvent+" + pageIndex + "  " + settingFragment.getCurrentTab());
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // initAfterPrivacy runs for this request code whatever the grant results are.
        if (requestCode == 0x1001) {
            GlobalApplication.getInstance().initAfterPrivacy();
        }
    }

    /**
     * Maps action values to page numbers: 0 to phone tip (1), 1 to DLNA tip (3), 2 to PC tip (4),
     * 3 to settings (2) and 7 to home (0). Any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickActionEvent(IntValueHolder i) {
        switch (i.getValue()) {
            case 0:
                switchPage(1);
                break;
            case 1:
                switchPage(3);
                break;
            case 2:
                switchPage(4);
                break;
            case 3:
                switchPage(2);
                break;
            case 7:
                switchPage(0);
                break;
        }
    }

    /**
     * Wraps the name, e.g. message "Room" becomes "LetsView[Room]", and pushes it to the bound
     * field and the three receiver managers. Services are stopped before the rename and restarted
     * 500 ms later, so they come back under the new name. stopMirrorServices clears
     * mirroringStarted, so the restart is not skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNameEvent(EventMessage eventMessage) {
        String name = "LetsView[" + eventMessage.getMessage() + "]";
        viewModel.deviceName.set(name);

        viewModel.stopMirrorServices();

        MirrorReceiverManager.getInstance().setDeviceName(name);
        MirrorManager.getInstance2().setDeviceName(name);
        MirrorReceiver.getInstance().setDeviceName(name);

        mainHandler.postDelayed(() -> startMirrorServices(), 500);
    }

    /**
     * Only the MirrorCodeStartCast action is handled. It registers a device at the IP from the
     * payload with the fixed port 25332, the same value MainViewModel starts the web service with.
     * An empty payload is skipped, and a missing Action or IP key throws JSONException, which is
     * logged and drops the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(TitleEvent titleEvent) {
        final String jsonData = titleEvent.getName();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jobj = new JSONObject(jsonData);

                String action = jobj.getString("Action");

                if ("MirrorCodeStartCast".equals(action)) {
                    Log.e("AuthorizationEvent", "投屏码投射");
                    AndroidDeviceModel mirrorDevice = new AndroidDeviceModel();
                    mirrorDevice.setDeviceType(4);
                    mirrorDevice.setId(UUID.randomUUID().toString());
                    mirrorDevice.setIp(jobj.getString("IP"));
                    mirrorDevice.setLinkType(2);
                    mirrorDevice.setPort(25332);
                    mirrorDevice.setDevice("1920*1080");
                    mirrorDevice.setName("DemoCast[" + Build.MODEL + "]");
                    mirrorDevice.setManufacturer("android");
                    AMCastDeviceManager.getInstance().addDevice(mirrorDevice, new ChannelSocketClient.ChannelCallback() {
                        @Override
                        public void onConnected(ChannelSocketClient channelSocketClient) {

                        }

                        @Override
                        public void onDisconnected() {

                        }

                        @Override
                        public void onConnectFailed() {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The shown flag drives the services directly: true starts them and false stops them. The
     * status text is refreshed afterwards either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(ShowEvent titleEvent) {
        if (titleEvent.shown) {
            viewModel.startMirrorServices();
        } else {
            viewModel.stopMirrorServices();
        }
        viewModel.updateNetworkStatus(this);
    }

    /**
     * Page 2 is the settings fragment in the list order set in initComponents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetTestEvent(UnusedBeanTwo event) {
        CastCounter.count = 2;
        switchPage(2);
    }

    /**
     * Rechecks connectivity each time the screen returns to the foreground. If Ethernet or Wi-Fi
     * is up, services start unless already marked started; otherwise the flag is cleared and
     * services are stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        viewModel.updateNetworkStatus(this);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo mWiFiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((wifiNetwork != null && wifiNetwork.isConnected()) || (mWiFiNetwork != null && mWiFiNetwork.isConnected())) {//wifi或以太网已连接
            //镜像功能开启
            if (!viewModel.mirroringStarted) {
                viewModel.startMirrorServices();
            }
        } else {
            //镜像功能关闭
            viewModel.mirroringStarted = false;
            viewModel.stopMirrorServices();
        }
    }

    @Override
    protected void onStart() {
        // The update check runs on every start, not only when the activity is created.
        new UpdateChecker(this, true).checkUpdate(this);
        super.onStart();
    }

    private void switchPage(int type) {
        showFragment(type);
    }

    /**
     * Offers the key to the current fragment twice, first as a BaseFragment and then as the other
     * base type. Any exception, such as a ClassCastException when the fragment is not of that type
     * or a null fragment, is caught and logged. When both calls succeed, the second result wins.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            BaseFragment fragment = (BaseFragment) currentFragment;
            result = fragment.handleKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            me.goldze.mvvmhabit.base.b fragment = (me.goldze.mvvmhabit.base.b) currentFragment;
            result = fragment.l(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A handled key still goes to the default handling, so Back does not return home in that
        // case. Otherwise Back on any page but home switches to home and consumes the key.
        if (result) {
            return super.onKeyDown(keyCode, event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            if (pageIndex != 0) {
                switchPage(0);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);

            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
