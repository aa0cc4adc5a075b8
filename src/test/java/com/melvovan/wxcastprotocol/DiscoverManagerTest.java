package com.melvovan.wxcastprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.nsd.NsdServiceInfo;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

/** The receiver's NSD announcement (_wsraop._tcp), as a rename re-registers it. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverManagerTest {

    @Test
    public void registersTheReceiverAndReregistersItUnderANewName() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        DiscoverManager manager = DiscoverManager.getInstance();
        ShadowNsdManager nsd = shadowOf(manager.nsdManager);
        Map<String, String> map = new HashMap<>();
        map.put("port", "25333");
        map.put("features", "1");

        manager.startRegistration(map, 3, "Living room");
        NsdServiceInfo info = awaitRegistered(nsd, manager, "Living room");
        assertEquals("_wsraop._tcp", info.getServiceType());
        assertEquals(25555, info.getPort());
        assertEquals("3", new String(info.getAttributes().get("servertype")));
        assertEquals("25333", new String(info.getAttributes().get("port")));

        manager.stopRegistration();
        assertNull(nsd.getRegisteredServiceInfo(manager.registrationListener));
        manager.startRegistration(map, 3, "Bedroom");
        awaitRegistered(nsd, manager, "Bedroom");

        // Still registered: the old announcement is withdrawn before the new one goes out.
        manager.startRegistration(map, 3, "Kitchen");
        awaitRegistered(nsd, manager, "Kitchen");
    }

    private static NsdServiceInfo awaitRegistered(ShadowNsdManager nsd, DiscoverManager manager, String name)
            throws InterruptedException {
        NsdServiceInfo info = null;
        for (int i = 0; i < 100; i++) {
            info = nsd.getRegisteredServiceInfo(manager.registrationListener);
            if (info != null && name.equals(info.getServiceName())) {
                return info;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(name + " not registered: " + info);
    }
}
