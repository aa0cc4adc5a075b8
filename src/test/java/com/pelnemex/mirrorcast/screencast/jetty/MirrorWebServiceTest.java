package com.pelnemex.mirrorcast.screencast.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.belvetro.main.tv.page.main.RunningMainScreen;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.GestureEvent;
import com.pelnemex.mirrorcast.event.RangeEvent;
import com.pelnemex.mirrorcast.event.ShowEvent;
import com.pelnemex.mirrorcast.event.TitleEvent;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.receiver.WifiChangeReceiver;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.CastScreenBitmapService;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.ui.MpHostActivity;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The cast web service on 25332 as the main screen starts it, with peers over loopback. The host's
 * part (creating and destroying the service the app asks for) is played by Robolectric's
 * controllers.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorWebServiceTest {
    private static final String BASE = "ws://127.0.0.1:25332";
    private Application app;
    private WebSocketClientFactory factory;
    private ServiceController<MirrorWebService> service;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<String> webStatus = new CopyOnWriteArrayList<>();
    private final WebStatusManager.WebStatusObserver<Object> statusObserver = (action, data) -> webStatus.add(action);

    /** What the main screen and the other subscribers see. */
    public class Screen {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMirrorEvent(TitleEvent event) { events.add(event); }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRange(RangeEvent event) { events.add(event); }

        /** As MainActivity.onWifiEvent: the services follow the network. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onWifiEvent(ShowEvent event) {
            events.add(event);
            if (event.shown) {
                if (!MirrorWebService.isStarted()) {
                    MirrorWebService.startWebService(app, 25332);
                }
            } else {
                MirrorWebService.stopWebService(app);
            }
        }
    }

    private final Screen screen = new Screen();

    /** A peer's socket: text and binary messages as text, taken in any order. */
    static class Peer implements WebSocket.OnTextMessage, WebSocket.OnBinaryMessage {
        final List<String> messages = new CopyOnWriteArrayList<>();
        final BlockingQueue<Integer> closes = new LinkedBlockingQueue<>();
        Connection connection;
        @Override public void onOpen(Connection connection) { this.connection = connection; }
        @Override public void onClose(int code, String message) { closes.add(code); }
        @Override public void onMessage(String data) { messages.add(data); }
        @Override public void onMessage(byte[] data, int offset, int length) {
            messages.add(new String(data, offset, length, StandardCharsets.UTF_8));
        }

        /** Takes the first message that starts with prefix (the channel's "1" heartbeats and others stay). */
        String next(String prefix) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                for (String message : messages) {
                    if (message.startsWith(prefix)) {
                        messages.remove(message);
                        return message;
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no message starting with " + prefix + " in " + messages);
        }

        JSONObject action(String action) throws Exception {
            for (int i = 0; i < 100; i++) {
                for (String message : messages) {
                    if (message.startsWith("{") && action.equals(new JSONObject(message).optString("Action"))) {
                        messages.remove(message);
                        return new JSONObject(message);
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no " + action + " in " + messages);
        }

        void send(String message) throws Exception {
            connection.sendMessage(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MirrorCastApplication.getInstance().init(app, new Intent(), "Cast");
        MirrorCastApplication.getInstance().setDeviceType(4);
        EventBus.getDefault().register(screen);
        WebStatusManager.getInstance().registerObserver(statusObserver);
        factory = new WebSocketClientFactory();
        factory.start();
    }

    @After
    public void tearDown() throws Exception {
        factory.stop();
        if (MirrorWebService.isStarted()) {
            MirrorWebService.stopWebService(app);
            runStoppedService();
        }
        awaitStopped();
        Thread.sleep(200);
        MirrorSocketServlet.closeClients();
        EventBus.getDefault().unregister(screen);
        WebStatusManager.getInstance().unregisterObserver(statusObserver);
        System.clearProperty("mirrorcast.broadcast");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host creates the service the app asked for and starts it. */
    private void runStartedService(int port) throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MirrorWebService.class.getName(), intent.getComponent().getClassName());
        int started = Collections.frequency(webStatus, "SERVER_STARTED");
        service = Robolectric.buildService(MirrorWebService.class, intent).create().startCommand(0, 1);
        // Its own word, not a probe: the service's free-port search binds the port for a moment, which
        // a connecting probe takes for the server, and a binding probe would move the search past it.
        for (int i = 0; i < 100 && Collections.frequency(webStatus, "SERVER_STARTED") == started; i++) {
            Thread.sleep(50);
        }
        assertTrue("nothing on " + port + " (service on " + MirrorWebService.port + ", started "
                + MirrorWebService.isStarted() + ")", RunningMainScreen.listening(port));
    }

    /** The host destroys the service the app asked to stop. */
    private void runStoppedService() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStoppedService();
            assertNotNull("the web service was not stopped", intent);
        } while (!MirrorWebService.class.getName().equals(intent.getComponent().getClassName()));
        service.destroy();
    }

    private void awaitStopped() throws InterruptedException {
        for (int i = 0; i < 100 && MirrorWebService.isStarted(); i++) {
            Thread.sleep(50);
        }
        assertFalse(MirrorWebService.isStarted());
    }

    /** As MainViewModel.startMirrorServices starts it. */
    private void startAsTheMainScreen() throws Exception {
        if (!MirrorWebService.isStarted()) {
            MirrorWebService.startWebService(app, 25332);
        }
        runStartedService(25332);
    }

    private Peer connect(String path) throws Exception {
        Peer peer = new Peer();
        factory.newWebSocketClient().open(new URI(BASE + path), peer).get(5, TimeUnit.SECONDS);
        return peer;
    }

    private Peer channel(String key) throws Exception {
        return connect("/channel.do?Key=" + URLEncoder.encode(key, "UTF-8"));
    }

    private void awaitEvent(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events);
    }

    private static String http(String method, String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:25332/" + query).openConnection();
        connection.setRequestMethod(method);
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getHeaderField("Server").endsWith(" 1.0"));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void peerOnTheChannelGetsHeartbeatDeviceInfoAndStartCast() throws Exception {
        startAsTheMainScreen();
        Peer peer = channel("{\"deviceName\":\"Phone\",\"linkType\":1,\"deviceType\":3,\"version\":2}");

        JSONObject info = peer.action("NotifyDeviceInfo");
        assertEquals(25332, info.getInt("PORT"));
        assertEquals(4, info.getInt("DEVICETYPE"));
        assertEquals(MirrorCastApplication.getInstance().getDeviceName(), info.getString("NAME"));
        JSONObject startCast = peer.action("StartCast");
        assertEquals(25332, startCast.getInt("Port"));
        assertEquals(1816, startCast.getInt("VersionCode"));
        peer.next("1");
        assertEquals("Phone", ChannelSocketServlet.getClients().get("127.0.0.1").getDeviceName());
    }

    @Test
    public void castCodeCheckAnswers102ForTheCodeShownAnd103ForAnother() throws Exception {
        startAsTheMainScreen();
        String code = MirrorCastSender.getInstance().getCastCode(false);
        assertEquals(6, code.length());
        Peer peer = channel("{\"deviceName\":\"Phone\"}");

        peer.send("{\"Action\":\"121\",\"Data\":{\"Code\":\"" + code + "\"}}");
        assertEquals(102, new JSONObject(peer.next("{\"Action\":10")).getInt("Action"));
        peer.send("{\"Action\":\"121\",\"Data\":{\"Code\":\"ZZZZZZ\"}}");
        JSONObject refused = new JSONObject(peer.next("{\"Action\":10"));
        assertEquals(103, refused.getInt("Action"));
        assertEquals("投屏码错误", refused.getString("Msg"));
    }

    @Test
    public void mirrorCodeStartCastReachesTheMainScreen() throws Exception {
        startAsTheMainScreen();
        Peer peer = channel("{\"deviceName\":\"Phone\"}");
        peer.send("{\"Action\":\"MirrorCodeStartCast\",\"IP\":\"192.168.1.50\"}");

        awaitEvent(TitleEvent.class);
        for (Object event : events) {
            if (event instanceof TitleEvent) {
                JSONObject json = new JSONObject(((TitleEvent) event).getName());
                assertEquals("MirrorCodeStartCast", json.getString("Action"));
                assertEquals("192.168.1.50", json.getString("IP"));
            }
        }
    }

    @Test
    public void channelAnswersQueriesHandsOnCustomMessagesAndSurvivesBadInput() throws Exception {
        startAsTheMainScreen();
        List<String> custom = new CopyOnWriteArrayList<>();
        CustomMsgCallback callback = (ip, msg) -> custom.add(ip + " " + msg);
        MirrorCastSender.getInstance().registerCustomMsgCallback(callback);
        BlockingQueue<GestureEvent> gestures = new LinkedBlockingQueue<>();
        OperateManager.OnGestureListener injector = (event, path, duration, delay) -> gestures.add(event);
        OperateManager.getInstance().registerGestureListener(injector);
        try {
            // A Key that is no JSON still names the peer.
            Peer peer = channel("{deviceName:Phone}");
            peer.send("not json");
            peer.send("{\"Action\":\"121\",\"Data\":\"no object\"}");
            assertEquals(102, new JSONObject(peer.next("{\"Action\":10")).getInt("Action"));
            peer.send("{\"Action\":\"IfReverseControlModeEnabledReq\"}");
            assertTrue(peer.action("IfReverseControlModeEnabledRsp").getBoolean("IsOpen"));
            peer.send("{\"Action\":\"IfNotifyServiceEnabledReq\"}");
            assertFalse(peer.action("IfNotifyServiceEnabledRsp").getBoolean("IsOpen"));
            peer.send("{\"Action\":\"SendCustomMsg\",\"IP\":\"192.168.1.50\",\"CustomMsg\":\"hello\"}");
            for (int i = 0; i < 100 && custom.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals("[192.168.1.50 hello]", custom.toString());
            // Reverse control reaches the injectors (the web service is one).
            peer.send("{\"Action\":\"AccessibilityControl\",\"Operation\":\"{\\\"startTime\\\":0,\\\"endTime\\\":120,"
                    + "\\\"points\\\":[{\\\"x\\\":10,\\\"y\\\":20},{\\\"x\\\":30,\\\"y\\\":40,\\\"delayTime\\\":16}]}\"}");
            GestureEvent gesture = gestures.poll(5, TimeUnit.SECONDS);
            assertNotNull(gesture);
            assertEquals(2, gesture.getPoints().size());
            assertEquals(30f, gesture.getPoints().get(1).getX(), 0f);
            assertEquals(16, gesture.getPoints().get(1).getDelay());
            assertEquals("Phone", ChannelSocketServlet.getClients().get("127.0.0.1").getDeviceName());

            // A closed socket leaves the peer list.
            peer.connection.close();
            for (int i = 0; i < 100 && !ChannelSocketServlet.getClients().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(ChannelSocketServlet.getClients().isEmpty());
            assertTrue(webStatus.contains("DEVICE_DOWN"));
        } finally {
            MirrorCastSender.getInstance().unRegisterCustomMsgCallback(callback);
            OperateManager.getInstance().unregisterGestureListener(injector);
        }
    }

    @Test
    public void busyPortMovesTheServicePastTheCastReceiversPort() throws Exception {
        try (ServerSocket taken = new ServerSocket()) {
            taken.bind(new InetSocketAddress(25332));
            MirrorWebService.startWebService(app, 25332);
            runStartedService(25334);
            assertEquals(25334, MirrorWebService.port);
            assertFalse("25333 is the cast receiver's", NetWorkUtil.isLoclePortUsing(25333));
        }
    }

    @Test
    public void networkChangeStopsAndRestartsTheService() throws Exception {
        WifiChangeReceiver receiver = new WifiChangeReceiver();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        app.registerReceiver(receiver, filter);
        try {
            networkState(NetworkInfo.State.CONNECTED);
            runStartedService(25332);
            channel("{\"deviceName\":\"Phone\"}").action("NotifyDeviceInfo");

            networkState(NetworkInfo.State.DISCONNECTED);
            runStoppedService();
            awaitStopped();

            networkState(NetworkInfo.State.CONNECTED);
            runStartedService(25332);
            channel("{\"deviceName\":\"Phone\"}").action("NotifyDeviceInfo");
        } finally {
            app.unregisterReceiver(receiver);
        }
    }

    private void networkState(NetworkInfo.State state) {
        int before = events.size();
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, events.size());
        assertEquals(state == NetworkInfo.State.CONNECTED, ((ShowEvent) events.get(before)).shown);
    }

    @Test
    public void mirrorPeerGetsPhoneInfoAndTheCaptureStartsOnConsent() throws Exception {
        startAsTheMainScreen();
        Peer mirror = connect("/mirror.do?Key=" + URLEncoder.encode("{\"deviceName\":\"PC\",\"ScreenWidth\":1280,\"ScreenHeight\":720}", "UTF-8"));
        assertTrue(mirror.next("cmd-Phone-Info-Resp:").contains("\"model\""));

        // The user consents in the system dialog.
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(MpHostActivity.class.getName(), consent.getComponent().getClassName());
        MpHostActivity activity = Robolectric.buildActivity(MpHostActivity.class, consent).create().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("projection-token"));
        Intent capture = shadowOf(app).getNextStartedService();
        assertEquals(CastScreenService.class.getName(), capture.getComponent().getClassName());
        assertEquals(1280, capture.getIntExtra("width_key", 0));

        mirror.send("PING");
        assertEquals("PONG", mirror.next("PONG"));
        mirror.send("cmd-HeartBeat-Req:7");
        assertEquals("cmd-HeartBeat-Resp:7", mirror.next("cmd-HeartBeat-Resp:"));

        // Closing the last mirror peer (as a heartbeat timeout does) ends the capture.
        MirrorSocketServlet.closeClientByIP("127.0.0.1");
        for (int i = 0; i < 100 && !webStatus.contains("ALL_DEVICE_DISCONNECT"); i++) {
            Thread.sleep(50);
        }
        assertTrue(webStatus.contains("ALL_DEVICE_DISCONNECT"));
        assertEquals(CastScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aMirrorPeerIsToldWhenTheCaptureIsRefused() throws Exception {
        startAsTheMainScreen();
        Peer mirror = connect("/mirror.do?Key=" + URLEncoder.encode("{\"deviceName\":\"PC\"}", "UTF-8"));
        mirror.next("cmd-Phone-Info-Resp:");
        MpHostActivity activity = Robolectric.buildActivity(MpHostActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("cmd-GetMP-Resp:-1", mirror.next("cmd-GetMP-Resp:"));
    }

    @Test
    public void theScreenshotServiceStopsWhenTheSystemRestartsItWithoutItsIntent() {
        CastScreenBitmapService service = Robolectric.setupService(CastScreenBitmapService.class);
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theAudioEncoderStartedRightAfterAStopKeepsRunning() throws Exception {
        // As when the last audio peer leaves and the next one comes at once.
        AudioEncoderService.startEncoder(app);
        Thread.sleep(200);
        AudioEncoderService.stopEncoder(app);
        AudioEncoderService.startEncoder(app);
        Thread.sleep(500);
        try {
            assertFalse(AudioEncoderService.stopped);
        } finally {
            AudioEncoderService.stopEncoder(app);
            while (!AudioEncoderService.stopped) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void voiceCameraPptAndHttpControlAnswer() throws Exception {
        startAsTheMainScreen();
        Peer voice = connect("/mirrorVoice.do");
        voice.next("cmd-Phone-Info-Resp:");
        voice.send("PING");
        voice.next("PONG");

        // One camera peer at a time: the newest stays and gets the frames.
        Peer oldCamera = connect("/camera.do");
        oldCamera.next("cmd-Phone-Info-Resp:");
        Peer camera = connect("/camera.do");
        camera.next("cmd-Phone-Info-Resp:");
        assertNotNull(oldCamera.closes.poll(5, TimeUnit.SECONDS));
        CameraSocketServlet.broadcastBytes("frame".getBytes(StandardCharsets.UTF_8));
        assertEquals("frame", camera.next("frame"));

        Peer ppt = connect("/ppt.do");
        assertEquals("RespPhoneInfo", new JSONObject(ppt.next("{")).getString("Action"));
        ppt.send("{\"Action\":\"PPTStateNotify\",\"State\":1,\"Index\":3,\"PageCount\":12}");
        awaitEvent(RangeEvent.class);

        assertEquals("ok", http("GET", "?Key=isServiceStart"));
        assertEquals("1", http("POST", "?Key=PhoneCheckAuthorization"));
        assertEquals(app.getPackageName(), new JSONObject(http("GET", "?Key=GetPackageName")).getString("PackageName"));
    }

    @Test
    public void closingTheChannelOfAMirrorPeerAnnouncesThisDeviceOverUdp() throws Exception {
        System.setProperty("mirrorcast.broadcast", "127.0.0.1");
        startAsTheMainScreen();
        try (DatagramSocket listener = new DatagramSocket(new InetSocketAddress("127.0.0.1", 4487))) {
            listener.setSoTimeout(5000);
            Peer mirror = connect("/mirror.do");
            mirror.next("cmd-Phone-Info-Resp:");
            Peer peer = channel("{\"deviceName\":\"PC\"}");
            peer.action("NotifyDeviceInfo");
            peer.connection.close();

            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            listener.receive(packet);
            JSONObject announcement = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            assertEquals("DeviceDiscovery", announcement.getString("Key"));
            assertEquals(MirrorCastApplication.getInstance().getDeviceName(), announcement.getString("NAME"));
            assertEquals(25332, announcement.getInt("PORT"));
        }
        Thread.sleep(1600);
    }
}
