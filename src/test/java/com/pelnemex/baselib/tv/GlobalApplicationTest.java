package com.pelnemex.baselib.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvetro.main.tv.page.main.MainActivity;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.service.IntentActService;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.facade.ForegroundNotificationManager;
import com.pelnemex.tracker.TrackerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import supportserver.SupportServer;

/** The app as the manifest starts it (TestGlobalApplication adds the host's provider step). */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SupportServer licenceServer;
    private GlobalApplication app;
    private String deviceName;

    @Before
    public void setUp() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        File data = tmp.newFile("updates.json");
        Files.write(data.toPath(), "{}".getBytes());
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        licenceServer = new SupportServer(port, data, tmp.newFolder("feedback")).start();
        deviceName = SettingManager.getInstance().getDeviceName();
    }

    @After
    public void tearDown() {
        SettingManager.getInstance().setDeviceName(deviceName);
        licenceServer.stop();
    }

    @Test
    public void theStartReachesInitAfterPrivacyAndTheLicenceRefusesTheCastReceiver() throws Exception {
        // onCreate ran after the App Startup provider, through module init to the Cast receiver
        assertSame(app, GlobalApplication.getInstance());
        assertNotNull(TrackerManager.getAppContext());
        assertNotNull(CastReceiverContext.getInstance());

        SettingManager.getInstance().setDeviceName("Living Room");
        // what the splash calls once no consent is pending
        app.initAfterPrivacy();

        assertTrue(SettingsManager.getInstance().getDeviceName().endsWith("[Living Room]"));
        assertTrue(MirrorCastApplication2.getInstance().getAppKey().endsWith("[Living Room]"));
        assertEquals(4, MirrorCastApplication.getInstance().getDeviceType());

        // the cast receiver's licence activation, on its own thread, answered by the refusing server
        CountDownLatch activation = new CountDownLatch(1);
        ThreadPoolManager.getPool("init").execute(activation::countDown);
        assertTrue(activation.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // as the main screen starts it
        MirrorManager.getInstance().register();
        assertFalse(AndroidDisplayService.running);
    }

    @Test
    public void theNotificationOpensTheTrampolineWhichOpensItsPath() {
        app.initAfterPrivacy();
        Intent tapped = shadowOf(ForegroundNotificationManager.getInstance().prepareNotification()
                .notification.contentIntent).getSavedIntent();
        assertEquals(IntentActService.class.getName(), tapped.getComponent().getClassName());
        assertEquals("/main/mainPage", tapped.getStringExtra("activityPath"));

        ActivityController<IntentActService> trampoline = Robolectric.buildActivity(IntentActService.class, tapped).create();
        assertTrue(trampoline.get().isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
