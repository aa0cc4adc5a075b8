/*
 * Runs a sequence of diagnostic checks on a pooled background thread: network connection, screen
 * resolution, MAC and IP, OS version, device model, a fixed port, and the cast services. After
 * each check, the worker posts a runnable to the main thread. That runnable sets the bound
 * observable fields and a private pass flag, and moves `progress` through 15, 30, 45, 60, 75, 90
 * and 100. When every result has been posted, the worker waits for the main thread to run those
 * posts, then combines the flags into one analytics event plus one event per failing check. The
 * public `testing` flag lets callers avoid starting overlapping runs.
 */
package com.belvetro.main.tv.page.setting.nettest;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplayreceiver.utils.MacAddressHelper;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.dlnasdk.manager.DlnaServerManager;
import com.pelnemex.wxbehavior.WxBehavior;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class NetworkTestViewModel extends BaseViewModel {

    /**
     * Set to true when the worker begins a run and back to false once the last result has been
     * posted. Both `startTest` and outside callers check it.
     */
    public boolean testing;

    /**
     * The six pass flags are written only inside runnables on the main thread. The worker reads
     * them only after the latch in `startTest` confirms those runnables have run.
     */
    private boolean netConnected;
    private boolean resolutionOk;
    private boolean ipValid;
    private boolean deviceInfoOk;
    private boolean portOk;
    private boolean castServiceOk;

    /**
     * Every observable update is posted through this main-looper handler, never set directly from
     * the worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public NetworkTestViewModel(@NonNull Application application) {
        super(application);
        // The other three flags start false by Java default, so every flag is false before the
        // first run.
        resolutionOk = false;
        deviceInfoOk = false;
        portOk = false;
    }

    /**
     * Status fields hold 1 for a passing check and -1 for a failing one. Before a check reports
     * they hold 0 or null, as set by `resetFields`.
     */
    public ObservableField<Integer> netStatus = new ObservableField<>();
    /**
     * Runs from 0 to 100 in steps of 15 per check, except the last step, which jumps from 90 to
     * 100.
     */
    public ObservableField<Integer> progress = new ObservableField<>(0);

    public ObservableField<String> resolution = new ObservableField<>("");
    public ObservableField<Integer> resolutionStatus = new ObservableField<>();

    public ObservableField<Integer> ipStatus = new ObservableField<>();
    public ObservableField<String> ipAddress = new ObservableField<>("");

    public ObservableField<String> systemVersion = new ObservableField<>("");
    public ObservableField<Integer> systemVersionStatus = new ObservableField<>();

    public ObservableField<Integer> deviceInfoStatus = new ObservableField<>();
    public ObservableField<String> deviceModel = new ObservableField<>("");

    public ObservableField<Integer> portStatus = new ObservableField<>();
    public ObservableField<Integer> portNumber = new ObservableField<>();

    public ObservableField<String> networkIp = new ObservableField<>("");
    public ObservableField<Integer> serviceStatus = new ObservableField<>();
    /**
     * Only ever set to 2 when the service check reports, or to null on reset.
     */
    public ObservableField<Integer> serviceInfo = new ObservableField<>();


    /**
     * Clears only the displayed fields. The private pass flags are left alone, because each run's
     * posted results overwrite all six before the report reads them.
     */
    private void resetFields() {
        netStatus.set(0);
        progress.set(0);

        resolution.set("");
        resolutionStatus.set(0);

        ipStatus.set(0);
        ipAddress.set("");

        systemVersionStatus.set(0);
        systemVersion.set("");

        deviceInfoStatus.set(0);
        deviceModel.set("");

        portStatus.set(null);
        portNumber.set(null);

        networkIp.set("");
        serviceStatus.set(null);
        serviceInfo.set(null);
    }

    /**
     * An interruption is caught and printed, so the run goes on to the next check instead of
     * stopping.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始拨测
     * <br/>
     * 先还原初始状态，再在后台线程逐项检测，结果在主线程更新
     */
    public void startTest() {
        // Runs on the caller's thread before the worker is queued, so the page blanks at once.
        resetFields();
        ThreadPoolManager.getPool("NetworkTestViewModel").execute(new Runnable() {
            @Override
            public void run() {
                // If another run has set `testing` and not yet cleared it, this worker returns
                // without running any check.
                if (testing) return;
                testing = true;
                // The pauses between checks add up to 500 + 4 × 1000 + 500 + 500 = 5500 ms for one
                // run.
                sleep(500);
                // Captured as a final local so the posted runnable and the final service check
                // both use the same answer.
                final boolean connected = NetWorkUtil.isConnectNet(GlobalApplication.getAppContext());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        netStatus.set(connected ? 1 : -1);
                        netConnected = connected;
                        progress.set(15);
                    }
                });
                sleep(1000);

                // Built from the stored screen size, for example "1920 * 1080". This check is
                // always marked as passing.
                final String resolutionText = GlobalApplication.screenWidth + " * " + GlobalApplication.screenHeight;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resolution.set(resolutionText);
                        resolutionStatus.set(1);
                        resolutionOk = true;
                        progress.set(30);
                    }
                });
                sleep(1000);

                String macAddress = MacAddressHelper.getInstance().getMacAddress();
                String ip = NetWorkUtil.getIpAddress(GlobalApplication.getAppContext());
                final String ipInfo = macAddress + " / " + ip;
                // The check fails if either part is null or empty. The text still shows both parts
                // joined by " / ".
                final boolean ipValidFinal = !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(ip);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ipStatus.set(ipValidFinal ? 1 : -1);
                        ipValid = ipValidFinal;
                        ipAddress.set(ipInfo);
                        progress.set(45);
                    }
                });
                sleep(1000);

                // Shows the release name with the API level in brackets, for example "11 (30)".
                // This check is always marked as passing.
                final String versionText = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        systemVersion.set(versionText);
                        systemVersionStatus.set(1);
                        progress.set(60);
                    }
                });
                sleep(1000);

                final String modelName = Build.MODEL;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The device model check always passes and only shows `Build.MODEL`.
                        deviceInfoStatus.set(1);
                        deviceInfoOk = true;
                        deviceModel.set(modelName);
                        progress.set(75);
                    }
                });
                sleep(500);

                // The port is a constant rather than a probed value, so this step always reports 1
                // and 25332.
                final int port = 25332;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        portStatus.set(1);
                        portOk = true;
                        portNumber.set(port);
                        progress.set(90);
                    }
                });
                sleep(500);

                final boolean airplayOk = AirplayDisplay.isSocketStart;
                final boolean dlnaOk = DlnaServerManager.getInstance().isConnected();
                // The cast service is counted as working only when the AirPlay socket flag and the
                // DLNA connection are both true.
                final boolean serviceOkFinal = airplayOk && dlnaOk;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            // The IP is read again here on the main thread, and only when the
                            // first check found a connection. Otherwise the field is blank.
                            networkIp.set(NetWorkUtil.getIpAddress(getApplication()));
                        } else {
                            networkIp.set("");
                        }

                        // A missing network fails this check even if both services report as up.
                        serviceStatus.set(serviceOkFinal && connected ? 1 : -1);
                        castServiceOk = serviceOkFinal && connected;

                        serviceInfo.set(2);
                        progress.set(100);
                    }
                });

                // Cleared once all result posts are queued, before the report below is recorded.
                testing = false;
                // The results are set by the runnables posted above; wait until the main thread
                // has run them, so the report reads this run's results.
                final CountDownLatch resultsSet = new CountDownLatch(1);
                // The handler runs posts in order, so this countdown runs only after all seven
                // result runnables above.
                handler.post(resultsSet::countDown);
                try {
                    resultsSet.await();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, nothing is reported for this run.
                    return;
                }
                Map<String, String> prop = new HashMap<>();
                // State is 正常 only when all six flags are true, and 异常 otherwise.
                boolean totalOk = netConnected && resolutionOk && ipValid && deviceInfoOk && portOk && castServiceOk;
                prop.put("State", totalOk ? "正常" : "异常");
                WxBehavior.getInstance().recordEventWith("Expose_NetworkDetection", prop);

                // Each failing check records its own abnormal event with a reason. For example,
                // with no network both `netConnected` and `castServiceOk` are false, so two reason
                // events are sent alongside the overall one.
                if(!netConnected){
                    Map<String, String> props = new HashMap<>();
                    props.put("reason", "网络");
                    WxBehavior.getInstance().recordEventWith("Expose_NetworkAbnormal", props);
                }

                if(!resolutionOk){
                    Map<String, String> props = new HashMap<>();
                    props.put("reason", "分辨率");
                    WxBehavior.getInstance().recordEventWith("Expose_NetworkAbnormal", props);
                }

                if (!ipValid) {
                    Map<String, String> props = new HashMap<>();
                    props.put("reason", "IP");
                    WxBehavior.getInstance().recordEventWith("Expose_NetworkAbnormal", props);
                }

                if(!deviceInfoOk){
                    Map<String, String> props = new HashMap<>();
                    props.put("reason", "设备信息");
                    WxBehavior.getInstance().recordEventWith("Expose_NetworkAbnormal", props);
                }

                if (!portOk) {
                    Map<String, String> props = new HashMap<>();
                    props.put("reason", "端口");
                    WxBehavior.getInstance().recordEventWith("Expose_NetworkAbnormal", props);
                }

                if (!castServiceOk) {
                    Map<String, String> props = new HashMap<>();
                    props.put("reason", "投屏服务");
                    WxBehavior.getInstance().recordEventWith("Expose_NetworkAbnormal", props);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
