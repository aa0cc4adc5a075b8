package com.pelnemex.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.startup.InitializationProvider;

import com.belvetro.main.tv.callbacks.AirplayCallbackAdapter;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The AirPlay service started behind the licence check and announced over NSD, then stopped. */
@RunWith(RobolectricTestRunner.class)
public class AirplayServiceTest {
    private final CountDownLatch opened = new CountDownLatch(1);
    private ShadowNsdManager nsd;

    @Before
    public void startReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        Robolectric.setupContentProvider(InitializationProvider.class);
        // as the app's start (MainModuleInit) and its home screen (MainViewModel) do
        AirplayReceiverManager.getInstance().init2(app, "Receiver");
        MirrorReceiver.getInstance().init(app, "Receiver[Room]");
        MirrorReceiver.getInstance().startReceiver();
        MirrorReceiver.getInstance().clearCallBacks();
        MirrorReceiver.getInstance().addCallBack(new AirplayCallbackAdapter() {
            @Override
            public void onOpenSuccess() {
                opened.countDown();
            }
        });
    }

    @After
    public void stopReceiver() throws InterruptedException {
        MirrorReceiver.getInstance().stopReceiver();
        for (int i = 0; i < 200 && AirplayDisplay.isSocketStart; i++) Thread.sleep(10);
    }

    private NsdServiceInfo registered(String name, String type) {
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(name);
        key.setServiceType(type);
        NsdManager.RegistrationListener listener = nsd.getRegistrationListener(key);
        return listener == null ? null : nsd.getRegisteredServiceInfo(listener);
    }

    @Test
    public void announcesRaopAndAirplayOnTheNativePortUntilStopped() throws Exception {
        String name = "Receiver[Room]";
        // the RAOP name: the device id (cut to 30 when longer than 31) without colons, '@', the name
        String id = AirplayReceiverManager.getInstance().getDeviceId();
        id = (id.length() > 31 ? id.substring(0, 30) : id).replace(":", "");
        // The licence server refuses, so starting from the app announces nothing.
        Thread.sleep(300);
        assertNull(registered(name, "_airplay._tcp"));

        // What the licence check guards
        AirplayDisplay.getInstance().startNDSService();
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        assertTrue(AirplayDisplay.isSocketStart);

        NsdServiceInfo airplay = registered(name, "_airplay._tcp");
        assertEquals(7000, airplay.getPort());
        assertEquals("AppleTV3,2", new String(airplay.getAttributes().get("model")));
        assertEquals("0x527FFFF7,0x1E", new String(airplay.getAttributes().get("features")));
        NsdServiceInfo raop = registered(id + "@" + name, "_raop._tcp");
        assertEquals(7000, raop.getPort());
        assertEquals("44100", new String(raop.getAttributes().get("sr")));
        assertEquals("TCP", new String(raop.getAttributes().get("tp")));

        MirrorReceiver.getInstance().stopReceiver();
        for (int i = 0; i < 200 && registered(name, "_airplay._tcp") != null; i++) Thread.sleep(10);
        assertNull(registered(name, "_airplay._tcp"));
        assertNull(registered(id + "@" + name, "_raop._tcp"));
        assertFalse(AirplayDisplay.isSocketStart);
    }
}
