package com.pelnemex.wxcastcommonlib.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The discovery exchange on 25555: a peer sends its device JSON and gets the receiver's back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoverTest {

    @After
    public void tearDown() {
        DeviceDiscoverSocketServer.getInstance().closeReceiverDiscover();
    }

    @Test
    public void peerAndReceiverSwapDeviceInfo() throws Exception {
        CountDownLatch found = new CountDownLatch(1);
        AtomicReference<String> foundInfo = new AtomicReference<>();
        DeviceDiscoverSocketServer.getInstance().setUp("TV", 4, 1, 25333, 25555).setScreenSize(1920, 1080)
                .setReceiver(true).addDeviceDiscoverListener(new DeviceDiscoverListener() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onDeviceFound(String ip, String info) {
                        foundInfo.set(ip + " " + info);
                        found.countDown();
                    }

                    @Override
                    public void onDeviceLost(String ip, String info) {
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }).start();

        CountDownLatch linked = new CountDownLatch(1);
        AtomicReference<String> reply = new AtomicReference<>();
        new DeviceDiscoverSocketClient("127.0.0.1", 25555, "{\"NAME\":\"Phone\",\"PORT\":25333}")
                .setLinkCallback(new LinkCallback() {
                    @Override
                    public void linkSuccess(String deviceInfo) {
                        reply.set(deviceInfo);
                        linked.countDown();
                    }

                    @Override
                    public void linkFail(Exception e) {
                        linked.countDown();
                    }
                }).start();

        assertTrue(linked.await(5, TimeUnit.SECONDS));
        JSONObject tv = new JSONObject(reply.get());
        assertEquals("TV", tv.getString("NAME"));
        assertEquals(25333, tv.getInt("PORT"));
        assertEquals(4, tv.getInt("DEVICETYPE"));
        assertEquals(1920, tv.getInt("WIDTH"));
        assertTrue(found.await(5, TimeUnit.SECONDS));
        assertEquals("127.0.0.1 {\"NAME\":\"Phone\",\"PORT\":25333}", foundInfo.get());
    }

    @Test
    public void linkToAClosedPortFails() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        new DeviceDiscoverSocketClient("127.0.0.1", 25555, "{}").setLinkCallback(new LinkCallback() {
            @Override
            public void linkSuccess(String deviceInfo) {
            }

            @Override
            public void linkFail(Exception e) {
                failed.countDown();
            }
        }).start();
        assertTrue(failed.await(6, TimeUnit.SECONDS));
    }
}
