package com.melvovan.wxcastprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelnemex.mirrorcast.receiver.WifiChangeReceiver;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cast protocol server on 25333 as the receiver starts it, with a sender over loopback. */
@RunWith(RobolectricTestRunner.class)
public class WxCastProtocolApiTest {
    private static final String IP = "127.0.0.1";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final WxCastProtocolCallback callback = new WxCastProtocolCallback() {
        @Override public void onServerStart() { events.add("serverStart"); }
        @Override public void onServerClose() { events.add("serverClose"); }
        @Override public void onSignalConnectOpen(String ip) { events.add("signalOpen:" + ip); }
        @Override public void onAuthPush(String ip) { events.add("authPush:" + ip); }
        @Override public void onCastClose(String ip) { events.add("castClose:" + ip); }
        @Override public void onSetQuality(String ip, int quality) { events.add("quality:" + ip + ":" + quality); }
        @Override public void onVideoConnectOpen(String ip) { events.add("videoOpen:" + ip); }
        @Override public void onVideoConnectClose(String ip, int code, String reason) { events.add("videoClose:" + ip); }
        @Override public void onVideoData(String ip, byte[] data) { events.add("video:" + ip + ":" + new String(data, StandardCharsets.ISO_8859_1)); }
        @Override public void onAudioConnectClose(String ip, int code, String reason) { events.add("audioClose:" + ip); }
        @Override public void onAudioData(String ip, byte[] data) { events.add("audio:" + ip + ":" + new String(data, StandardCharsets.ISO_8859_1)); }
    };
    private final WxCastProtocolApi api = WxCastProtocolApi.getInstance();
    private WebSocketClientFactory factory;
    private Application app;

    /** A sender's socket: what it receives, and the close code when the server closes it. */
    static class Sender implements WebSocket.OnTextMessage {
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> closes = new LinkedBlockingQueue<>();
        Connection connection;
        @Override public void onOpen(Connection connection) { this.connection = connection; }
        @Override public void onClose(int code, String message) { closes.add(code); }
        @Override public void onMessage(String data) { messages.add(data); }

        JSONObject next() throws Exception {
            String message = messages.poll(5, TimeUnit.SECONDS);
            assertTrue("no message", message != null);
            return new JSONObject(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WxCastCommonApplication.getInstance().init(app);
        factory = new WebSocketClientFactory();
        factory.start();
        api.setCastCode("5A3K9Q");
        api.startReceiverServer(callback);
        await("serverStart");
    }

    @After
    public void tearDown() throws Exception {
        api.stopReceiverServer();
        awaitClosed();
        shadowOf(Looper.getMainLooper()).idle();
        api.setCastCode("");
        factory.stop();
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    /** The stop tells its callback inside its lock, before it marks the server stopped. */
    private void awaitClosed() throws InterruptedException {
        await("serverClose");
        synchronized (WxCastProtocolApi.class) {
            events.remove("serverClose");
        }
    }

    private Sender connect(String path) throws Exception {
        Sender sender = new Sender();
        factory.newWebSocketClient().open(new URI("ws://" + IP + ":25333" + path), sender).get(5, TimeUnit.SECONDS);
        return sender;
    }

    private static void send(Sender sender, int tag, String payload) throws Exception {
        byte[] body = payload.getBytes(StandardCharsets.ISO_8859_1);
        byte[] frame = new byte[4 + body.length];
        frame[3] = (byte) tag;
        System.arraycopy(body, 0, frame, 4, body.length);
        sender.connection.sendMessage(frame, 0, frame.length);
    }

    @Test
    public void senderPushesASessionAndStops() throws Exception {
        Sender signal = connect("/channel.do?mirrorcode=5A3K9Q");
        await("signalOpen:" + IP);
        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"5a3k9q\"},\"Msg\":\"msg\"}");
        await("authPush:" + IP);
        api.acceptCast(IP, "");
        assertEquals(102, signal.next().getInt("Action"));

        Sender video = connect("/mirror.do");
        await("videoOpen:" + IP);
        send(video, 0, "\0\0\0\1gSPS-");
        send(video, 2, "rest of frame");
        await("video:" + IP + ":\0\0\0\1gSPS-rest of frame");
        assertEquals(Collections.singletonList(IP), api.getDeviceIpList());
        assertEquals(1, api.getCastDeviceSize());

        Sender audio = connect("/mirrorVoice.do");
        send(audio, 2, "aac");
        await("audio:" + IP + ":aac");

        api.setQuality("", 2);
        JSONObject quality = signal.next();
        assertEquals(108, quality.getInt("Action"));
        assertEquals(2, quality.getJSONObject("Data").getInt("Quality"));
        signal.connection.sendMessage("{\"Action\":108,\"Data\":{\"Quality\":1}}");
        await("quality:" + IP + ":1");

        signal.connection.sendMessage("{\"Action\":107,\"Msg\":\"msg\"}");
        await("castClose:" + IP);
        assertEquals(107, signal.next().getInt("Action"));
        assertTrue(signal.closes.poll(5, TimeUnit.SECONDS) != null);
        assertTrue(video.closes.poll(5, TimeUnit.SECONDS) != null);
        assertTrue(audio.closes.poll(5, TimeUnit.SECONDS) != null);
        await("videoClose:" + IP);
        await("audioClose:" + IP);
        assertEquals(0, api.getCastDeviceSize());
    }

    @Test
    public void wrongCodesAreRefusedAndBadMessagesIgnored() throws Exception {
        Sender wrongQuery = connect("/channel.do?mirrorcode=000000");
        assertEquals(Integer.valueOf(1003), wrongQuery.closes.poll(5, TimeUnit.SECONDS));

        Sender signal = connect("/channel.do?mirrorcode=");
        await("signalOpen:" + IP);
        signal.connection.sendMessage("not json");
        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"000000\"}}");
        JSONObject refused = signal.next();
        assertEquals(103, refused.getInt("Action"));
        assertEquals("投屏码错误", refused.getString("Msg"));
        signal.connection.sendMessage("{\"Action\":101}");
        assertEquals(103, signal.next().getInt("Action"));
        assertTrue(!events.contains("authPush:" + IP));

        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"5A3K9Q\"}}");
        await("authPush:" + IP);
    }

    @Test
    public void aClosedVideoSocketEndsTheCast() throws Exception {
        Sender signal = connect("/channel.do?mirrorcode=5A3K9Q");
        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"5A3K9Q\"}}");
        await("authPush:" + IP);
        Sender video = connect("/mirror.do");
        await("videoOpen:" + IP);

        video.connection.close();
        await("videoClose:" + IP);
        await("castClose:" + IP);
        assertEquals(107, signal.next().getInt("Action"));
        assertTrue(signal.closes.poll(5, TimeUnit.SECONDS) != null);
    }

    @Test
    public void restartKeepsOneWifiReceiver() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wifiReceivers());

        api.stopReceiverServer();
        awaitClosed();
        api.stopReceiverServer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, wifiReceivers());

        events.clear();
        api.startReceiverServer(callback);
        await("serverStart");
        api.startReceiverServer(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wifiReceivers());
        assertTrue(connect("/channel.do").connection.isOpen());
    }

    private int wifiReceivers() {
        int count = 0;
        for (Object wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (((org.robolectric.shadows.ShadowApplication.Wrapper) wrapper).getBroadcastReceiver() instanceof WifiChangeReceiver) {
                count++;
            }
        }
        return count;
    }
}
