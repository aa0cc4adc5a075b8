package com.belvetro.main.tv.page.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.common.storage.PreferencesHelper;
import com.pelnemex.dlnasdk.dmr.LoopbackController;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.belvetro.main.tv.page.CastCounter;
import com.belvetro.main.tv.page.PageCounter;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import supportserver.SupportServer;

/**
 * The main screen as the program runs it, for the screens' tests: this machine on a Wi-Fi network
 * at loopback, the support server's stand-in answering (it refuses every licence), the main
 * screen opened with its receivers started by its view model, and all of it closed again.
 */
public class RunningMainScreen {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> controller;
    public MainActivity main;
    /** The DLNA controller, whose UPnP service binding the host would give the renderer. */
    public final LoopbackController dlna = new LoopbackController();
    /** The support server's update data ("{}": no product has a newer version). */
    public File updates;
    /** Where the support server keeps each feedback upload, a folder an upload. */
    public File feedback;
    private SupportServer supportServer;
    private ServiceController<MirrorWebService> webService;

    /** Wi-Fi up with a loopback address, the support server and the UPnP service; before the screen opens. */
    public void network(TemporaryFolder tmp) throws Exception {
        PageCounter.count = 0;
        CastCounter.count = 0;
        neverCheckedForUpdates();
        wifi(app, InetAddress.getLoopbackAddress());
        updates = tmp.newFile("updates.json");
        Files.write(updates.toPath(), "{}".getBytes());
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        feedback = tmp.newFolder("feedback");
        supportServer = new SupportServer(port, updates, feedback).start();
        dlna.serveBinding(app);
    }

    /** The device on the Wi-Fi network "Home" with this address, as the connectivity and Wi-Fi managers tell it. */
    public static void wifi(Application app, InetAddress address) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(address);
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Opens the main screen with the intent the splash (or the notification) sends. */
    public MainActivity open(Intent intent) throws Exception {
        GlobalApplication.getInstance().initAfterPrivacy(); // what the splash runs first (once)
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        hostWebService();
        pumpUntil("the web service", () -> MirrorWebService.isStarted() && listening(MirrorWebService.port));
        dlna.awaitConnected();
        return main;
    }

    public MainViewModel viewModel() {
        return new ViewModelProvider(main).get(MainViewModel.class);
    }

    /** The page shown in fl_content. */
    public Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** A remote key pressed and released, as the window hands it to the screen in front. */
    public static void press(android.app.Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screen, stops what its view model started, and waits for the ports to close. */
    public void close() throws Exception {
        try {
            if (controller != null) {
                if (!main.isDestroyed()) controller.pause().stop().destroy();
                viewModel().stopMirrorServices();
                if (webService != null) webService.destroy();
                TcpServer.getInstance().Stop();
                pumpUntil("the ports to close", () -> !MirrorWebService.isStarted() && !listening(13828));
            }
            dlna.stop();
            // the cast code that the home page handed the cast receiver
            PullReceiverServerLogic.getInstance().setCastCode2("");
        } finally {
            neverCheckedForUpdates();
            if (supportServer != null) supportServer.stop();
        }
    }

    /** The main screen checks for updates on start, then not again for six hours (kept in prefs). */
    private static void neverCheckedForUpdates() {
        PreferencesHelper.getInstance().putLong("base_info", "LAST_CHECK_TIME_KEY", 0);
    }

    /** As the host: ends the web service when the app stopped it, runs it when the app started it. */
    public void hostWebService() {
        if (webService != null && webServiceStopped()) {
            webService.destroy();
            webService = null;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (MirrorWebService.class.getName().equals(service.getComponent().getClassName())) {
                webService = Robolectric.buildService(MirrorWebService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** Whether the screen asked the host to stop the web service. */
    public boolean webServiceStopped() {
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            if (MirrorWebService.class.getName().equals(stopped.getComponent().getClassName())) return true;
        }
        return false;
    }

    public static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper's due tasks, moving its clock with real time, until done holds. */
    public static void pumpUntil(String what, Callable<Boolean> done) throws Exception {
        pumpUntil(what, done, 10000);
    }

    public static void pumpUntil(String what, Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        while (!done.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            if (!runDueTask()) Thread.sleep(2);
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Runs the main looper's next task if it is due by its clock; false when none is. */
    public static boolean runDueTask() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Duration next = looper.getNextScheduledTaskTime();
        if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) return false;
        looper.runOneTask();
        return true;
    }
}
