package com.pelnemex.amcast.advanced.api;

import static com.belvetro.main.tv.page.main.RunningMainScreen.listening;
import static com.pelnemex.decoder.video.FakeAvcCodec.SPS_PPS;
import static com.pelnemex.decoder.video.FakeAvcCodec.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import androidx.startup.InitializationProvider;

import com.belvetro.main.tv.R;
import com.belvetro.main.tv.page.amcast.TvAMCastPlayActivity;
import com.pelnemex.amcast.advanced.api.callback.AMCastCallback;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.decoder.video.FakeAvcCodec;
import com.pelnemex.decoder.view.WxCastRenderView;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.wincastreceiver.mgr.VncSessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import supportserver.SupportServer;

/**
 * The Android/PC cast receiver as the app starts it (MirrorManager), behind the licence check,
 * with senders, a phone peer and a PC's VNC server over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AMCastReceiverTest {
    static final String IP = "127.0.0.1";
    /**
     * The phone that the receiver connects to lives at another loopback address, so the discovery
     * query the receiver sends it (port 25555) is not taken for a new device at its own address.
     */
    static final String PHONE = "127.0.0.2";
    static final byte[] IDR = bytes(0, 0, 0, 1, 0x65, 0x88, 1, 2, 3, 4, 5, 6);
    static final byte[] P = bytes(0, 0, 0, 1, 0x41, 0x9a, 7, 8, 9);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SupportServer supportServer;
    private Application app;
    private WebSocketClientFactory factory;
    private Phone phone;
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    private final List<String> casts = new CopyOnWriteArrayList<>();
    private ActivityController<TvAMCastPlayActivity> screen;

    /** What MainViewModel does with the cast callbacks: open the cast screen, accept the sender. */
    private final AMCastCallback mainViewModel = new AMCastCallback() {
        @Override
        public void onCastStart(String deviceId) {
            casts.add("start " + deviceId);
            new Handler(Looper.getMainLooper()).post(() -> app.startActivity(new Intent(app, TvAMCastPlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        }

        @Override
        public void onCastStop(String deviceId) {
            casts.add("auth " + deviceId);
            DeviceInfo device = MirrorManager.getInstance2().getDevice(deviceId);
            if (device != null && device.isSelected()) {
                MirrorManager.getInstance2().connectToPort(deviceId, SettingManager.getInstance().getCastQuality());
            }
            MirrorManager.getInstance2().connect(deviceId);
        }

        @Override
        public void onCastError(String deviceId, int code) {
            casts.add("error " + deviceId + " " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        FakeAvcCodec.install(decoded, new CopyOnWriteArrayList<>());
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class);
        java.io.File data = tmp.newFile("updates.json");
        java.nio.file.Files.write(data.toPath(), "{}".getBytes());
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        supportServer = new SupportServer(port, data, tmp.newFolder("feedback")).start();
        factory = new WebSocketClientFactory();
        factory.start();

        // As GlobalApplication and MainViewModel start it: the licence check refuses, so
        // register() starts no listener.
        MirrorManager.getInstance().init(app, "TV[test]");
        MirrorManager.getInstance2().register();
        MirrorManager.getInstance2().addCallback(mainViewModel);
        // the refusal: the activation on ReceiverApi's one-thread "init" pool, then its outcome on
        // the main looper
        boolean[] refused = new boolean[1];
        ThreadPoolManager.getPool("init").execute(() -> new Handler(Looper.getMainLooper()).post(() -> refused[0] = true));
        pumpUntil("the licence server's answer", () -> refused[0]);
        assertFalse(WxActiveManager.getInstance(app).isActive("", "android-amcast-receiver").isSuccess());
    }

    @After
    public void tearDown() throws Exception {
        try {
            // What the cast screen's end (clearPassword: every session closed) runs once activated.
            com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().closeAll();
            PullReceiverServerLogic.getInstance().closeAllConnections();
            // Not pumping meanwhile: the layouts are released off the main thread, and a resize
            // running on it at that moment would meet a released view.
            for (int i = 0; i < 500 && PullReceiverServerLogic.getInstance().isConnected(IP); i++) {
                Thread.sleep(10);
            }
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        } finally {
            // MirrorManager.release, and the stop that ReceiverApi.release guards.
            PullReceiverServerLogic.getInstance().setCastCode2("");
            MirrorManager.getInstance2().release();
            AndroidDisplayService.getInstance().destroy();
            PullReceiverServerLogic.getInstance().stopReceiver();
            com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeAllDevices();
            if (phone != null) {
                phone.server.stop();
            }
            try {
                awaitClosed(25333);
                awaitClosed(15432);
                pumpFor(200);
            } finally {
                factory.stop();
                supportServer.stop();
            }
        }
    }

    /** The start that ReceiverApi.startService guards (its plain form, without the UDP ports). */
    private void startBehindLicence() throws Exception {
        AndroidDisplayService.getInstance().startWithPort(15432);
        awaitOpen(25333);
    }

    // ---- main looper: runs due tasks, and moves the clock along with real time ----

    private void pump() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Duration next = main.getNextScheduledTaskTime();
        if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
            main.runOneTask();
        } else {
            Thread.sleep(2);
            ShadowSystemClock.advanceBy(Duration.ofMillis(2));
        }
    }

    private void pumpFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) pump();
    }

    private void pumpUntil(String what, Callable<Boolean> done) throws Exception {
        pumpUntil(what, done, 10000);
    }

    private void pumpUntil(String what, Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("waited for " + what + "; casts " + casts, System.currentTimeMillis() < end);
            pump();
        }
    }

    private void awaitOpen(int port) throws Exception {
        pumpUntil("port " + port, () -> listening(port));
    }

    private void awaitClosed(int port) throws Exception {
        pumpUntil("port " + port + " closed", () -> !listening(port));
    }

    // ---- the cast screen ----

    /** Opens the screen that onCastStart asked for, as the system would. */
    private TvAMCastPlayActivity openScreen() throws Exception {
        Intent[] started = new Intent[1];
        pumpUntil("the screen's intent", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(TvAMCastPlayActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(TvAMCastPlayActivity.class, intent).setup();
        return screen.get();
    }

    /** Waits for the screen's mirror layout and gives its view the surface a compositor would. */
    private AndroidMirrorLayout awaitLayout(TvAMCastPlayActivity activity) throws Exception {
        pumpUntil("the mirror layout", () -> activity.getMirrorLayout() != null);
        AndroidMirrorLayout layout = activity.getMirrorLayout();
        WxCastRenderView view = layout.getMirrorSurfaceView();
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 1280, 720);
        return layout;
    }

    private void awaitDecoded(byte[]... frames) throws Exception {
        pumpUntil("decoded frames", () -> decoded.size() >= frames.length);
        for (int i = 0; i < frames.length; i++) {
            assertArrayEquals(frames[i], decoded.get(i));
        }
        // Lets the layout's pending resizes run.
        pumpFor(300);
    }

    // ---- a sender pushing to the receiver's 25333 ----

    static class Sender implements WebSocket.OnTextMessage {
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> closes = new LinkedBlockingQueue<>();
        Connection connection;

        @Override
        public void onOpen(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void onClose(int code, String message) {
            closes.add(code);
        }

        @Override
        public void onMessage(String data) {
            messages.add(data);
        }

        /** One frame in parts: tag 0 for each part but the last, tag 2 for the last. */
        void sendFrame(byte[] frame, int parts) throws Exception {
            int size = (frame.length + parts - 1) / parts;
            for (int off = 0; off < frame.length; off += size) {
                int len = Math.min(size, frame.length - off);
                byte[] part = new byte[4 + len];
                part[3] = (byte) (off + len >= frame.length ? 2 : 0);
                System.arraycopy(frame, off, part, 4, len);
                connection.sendMessage(part, 0, part.length);
            }
        }
    }

    private JSONObject next(Sender sender) throws Exception {
        String[] message = new String[1];
        pumpUntil("a message to the sender", () -> (message[0] = sender.messages.poll()) != null);
        return new JSONObject(message[0]);
    }

    private Sender connect(String path) throws Exception {
        Sender sender = new Sender();
        factory.newWebSocketClient().open(new URI("ws://" + IP + ":25333" + path), sender).get(5, TimeUnit.SECONDS);
        return sender;
    }

    /** The discovery exchange a sender makes on 25555 before it pushes. */
    private static JSONObject discover(String json) throws Exception {
        try (Socket s = new Socket(IP, 25555)) {
            s.getOutputStream().write((json + "\n").getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine());
        }
    }

    // ---- a phone that the receiver connects to (its /channel.do, /mirror.do, /mirrorVoice.do) ----

    static class Phone {
        final Server server;
        final int port;
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        volatile WebSocket.Connection channel, mirror, voice;
        volatile boolean pong = true;

        Phone(int port) throws Exception {
            server = new Server(new InetSocketAddress(PHONE, port));
            ServletContextHandler context = new ServletContextHandler();
            context.setContextPath("/");
            context.addServlet(new ServletHolder(new Endpoint("channel")), "/channel.do");
            context.addServlet(new ServletHolder(new Endpoint("mirror")), "/mirror.do");
            context.addServlet(new ServletHolder(new Endpoint("voice")), "/mirrorVoice.do");
            server.setHandler(context);
            server.start();
            this.port = server.getConnectors()[0].getLocalPort();
        }

        class Endpoint extends WebSocketServlet {
            final String name;

            Endpoint(String name) {
                this.name = name;
            }

            @Override
            public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
                String query = request.getParameter("Key");
                return new PeerSocket(name, query);
            }
        }

        class PeerSocket implements WebSocket.OnTextMessage, WebSocket.OnBinaryMessage {
            final String name;
            final String query;
            Connection connection;

            PeerSocket(String name, String query) {
                this.name = name;
                this.query = query;
            }

            @Override
            public void onOpen(Connection connection) {
                this.connection = connection;
                if (name.equals("channel")) channel = connection;
                if (name.equals("mirror")) mirror = connection;
                if (name.equals("voice")) voice = connection;
                events.add(name + " open " + query);
            }

            @Override
            public void onClose(int code, String message) {
                events.add(name + " close");
            }

            @Override
            public void onMessage(String data) {
                events.add(name + " text " + data);
            }

            // The receiver's mirror and voice clients send binary: PING, which gets PONG back, and
            // commands.
            @Override
            public void onMessage(byte[] data, int offset, int length) {
                String text = new String(data, offset, length, StandardCharsets.ISO_8859_1);
                if (text.equals("PING")) {
                    if (pong) {
                        try {
                            sendBinary(connection, "PONG");
                        } catch (Exception e) {
                            events.add(name + " " + e);
                        }
                    }
                    return;
                }
                events.add(name + " bin " + text);
            }
        }
    }

    /** The phone's next event that starts with prefix (earlier ones are dropped). */
    private String awaitPhone(String prefix) throws Exception {
        String[] event = new String[1];
        pumpUntil("phone: " + prefix, () -> {
            String e;
            while ((e = phone.events.poll()) != null) {
                if (e.startsWith(prefix)) {
                    event[0] = e;
                    return true;
                }
            }
            return false;
        });
        return event[0].substring(prefix.length()).trim();
    }

    /** Frames from the phone to the receiver's mirror client are binary, text included. */
    static void sendBinary(WebSocket.Connection connection, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        synchronized (connection) {
            connection.sendMessage(b, 0, b.length);
        }
    }

    /** A frame in parts; the phone's PONGs go out on other threads, so sends take turns. */
    static void sendParts(WebSocket.Connection connection, byte[] frame, int parts) throws Exception {
        int size = (frame.length + parts - 1) / parts;
        for (int off = 0; off < frame.length; off += size) {
            int len = Math.min(size, frame.length - off);
            byte[] part = new byte[4 + len];
            part[3] = (byte) (off + len >= frame.length ? 2 : 0);
            System.arraycopy(frame, off, part, 4, len);
            synchronized (connection) {
                connection.sendMessage(part, 0, part.length);
            }
        }
    }

    // ==== jobs ====

    @Test
    public void theLicenceCheckRefusesTheStartAndTheGuardedStartAnswersDiscovery() throws Exception {
        assertFalse(listening(25333));
        assertFalse(listening(15432));

        // What ReceiverApi.startServiceWithParams(4487, 24486, 15432) runs once activated.
        AndroidDisplayService.getInstance().startWithPorts(4487, 24486, 15432);
        awaitOpen(25333);
        awaitOpen(25555);
        awaitOpen(15432);

        // A phone announces itself on UDP 4487; the receiver connects to its channel.
        phone = new Phone(0);
        String announce = "{\"Key\":\"DeviceDiscovery\",\"IP\":\"" + PHONE + "\",\"PORT\":" + phone.port + ",\"NAME\":\"Phone\",\"DEVICETYPE\":3}";
        byte[] datagram = announce.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket udp = new DatagramSocket()) {
            udp.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName(IP), 4487));
        }
        assertEquals("TV[test]", new JSONObject(awaitPhone("channel open")).getString("deviceName"));
        phone.channel.sendMessage("{\"Action\":\"Connect\"}");
        JSONObject connected = new JSONObject(awaitPhone("channel text"));
        assertEquals("Connected", connected.getString("Action"));
        assertEquals("TV[test]", connected.getString("Name"));
    }

    @Test
    public void aPushedSessionOpensTheCastScreenAndStopClosesIt() throws Exception {
        startBehindLicence();
        Sender signal = connect("/channel.do");
        signal.connection.sendMessage("{\"Action\":101,\"Msg\":\"phone\"}");
        TvAMCastPlayActivity activity = openScreen();
        assertEquals(102, next(signal).getInt("Action"));
        assertTrue(casts.contains("start " + IP));

        Sender video = connect("/mirror.do");
        video.sendFrame(SPS_PPS, 3);
        AndroidMirrorLayout layout = awaitLayout(activity);
        video.sendFrame(IDR, 2);
        video.sendFrame(P, 1);
        awaitDecoded(SPS_PPS, IDR, P);
        assertEquals(1920, layout.getMediaFormatWidth());
        assertEquals(1080, layout.getMediaFormatHeight());

        signal.connection.sendMessage("{\"Action\":107}");
        pumpUntil("the screen to close", () -> activity.isFinishing());
        assertTrue(casts.contains("error " + IP + " 0"));
    }

    /** What MainActivity does on the web page's "MirrorCodeStartCast": connect to the phone. */
    private void castCodeStart() {
        AndroidDeviceModel device = new AndroidDeviceModel();
        device.setDeviceType(4);
        device.setId(java.util.UUID.randomUUID().toString());
        device.setIp(PHONE);
        device.setLinkType(2);
        device.setPort(25332);
        device.setDevice("1920*1080");
        device.setName("Phone");
        device.setManufacturer("android");
        AMCastDeviceManager.getInstance().addDevice(device, null);
    }

    /** The phone's answer to the channel: start a cast, then the mirror's resolution. */
    private AndroidMirrorLayout connectBackSession() throws Exception {
        startBehindLicence();
        phone = new Phone(25332);
        castCodeStart();
        assertEquals(2, new JSONObject(awaitPhone("channel open")).getInt("linkType"));
        phone.channel.sendMessage("{\"Action\":\"StartCast\",\"IP\":\"" + PHONE + "\",\"Port\":25332}");
        awaitPhone("mirror open");
        TvAMCastPlayActivity activity = openScreen();
        sendBinary(phone.mirror, "cmd-Resolution-Resp:1920_1080");
        AndroidMirrorLayout layout = awaitLayout(activity);
        // Building the layout, the receiver asks the phone who it is (25555) and, having heard,
        // drops the phone's channel; the mirror still being there, it opens the channel again.
        awaitPhone("channel open");
        return layout;
    }

    @Test
    public void aCastCodeSessionConnectsBackToThePhoneAndEndsWithItsMirror() throws Exception {
        AndroidMirrorLayout layout = connectBackSession();
        sendParts(phone.mirror, SPS_PPS, 1);
        sendParts(phone.mirror, IDR, 1);
        awaitDecoded(SPS_PPS, IDR);
        assertEquals("cmd_CastSuccess_Req:", awaitPhone("mirror bin"));
        assertEquals(1920, layout.getMediaFormatWidth());

        phone.mirror.close();
        pumpUntil("the screen to close", () -> screen.get().isFinishing());
    }

    @Test
    public void aSenderWithAnotherCastCodeIsRefused() throws Exception {
        startBehindLicence();
        // The code getDeviceCode hands to the server for the one shown on screen.
        PullReceiverServerLogic.getInstance().setCastCode2("3F2A0B");
        Sender signal = connect("/channel.do");
        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"000000\"}}");
        assertEquals(103, next(signal).getInt("Action"));
        pumpFor(300);
        assertTrue(casts.isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"3f2a0b\"}}");
        assertEquals(102, next(signal).getInt("Action"));
        signal.connection.sendMessage("{\"Action\":107}");
        assertEquals(107, next(signal).getInt("Action"));
    }

    // ==== rules ====

    @Test
    public void framesInPartsArriveWholeAndInOrderAndOnlyTheFirstIsAcknowledged() throws Exception {
        connectBackSession();
        sendParts(phone.mirror, SPS_PPS, 5);
        sendParts(phone.mirror, IDR, 3);
        sendParts(phone.mirror, P, 2);
        awaitDecoded(SPS_PPS, IDR, P);
        assertEquals("cmd_CastSuccess_Req:", awaitPhone("mirror bin"));
        pumpFor(300);
        assertTrue(phone.events.stream().noneMatch(e -> e.startsWith("mirror bin")));
    }

    @Test
    public void aSenderThatSetsQualityIsToldTheQualityOnAuthAndTheClarityChosenOnTheScreen() throws Exception {
        startBehindLicence();
        SettingManager.getInstance().setCastQuality(1);
        // FEATURES bit 0: the sender can set its quality, so it counts as selected.
        discover("{\"NAME\":\"Phone\",\"DEVICETYPE\":3,\"VERSION\":1,\"PORT\":25333,\"FEATURES\":1}");
        pumpUntil("the sender's device info", () -> MirrorManager.getInstance2().getDevice(IP) != null);
        Sender signal = connect("/channel.do");
        signal.connection.sendMessage("{\"Action\":101}");
        JSONObject quality = next(signal);
        assertEquals(108, quality.getInt("Action"));
        assertEquals(1, quality.getJSONObject("Data").getInt("Quality"));
        assertEquals(102, next(signal).getInt("Action"));
        TvAMCastPlayActivity activity = openScreen();
        Sender video = connect("/mirror.do");
        video.sendFrame(SPS_PPS, 1);
        awaitLayout(activity);
        awaitDecoded(SPS_PPS);
        // The screen offers the clarity of a selected sender and applies the saved one.
        assertEquals(1, next(signal).getJSONObject("Data").getInt("Quality"));

        activity.findViewById(R.id.tv_upgrade_HD).performClick();
        PopupWindow clarity = shadowOf(app).getLatestPopupWindow();
        assertTrue(clarity.isShowing());
        clarity.getContentView().findViewById(R.id.tv_resolutions_than_high).performClick();
        assertEquals(2, next(signal).getJSONObject("Data").getInt("Quality"));
        assertEquals(2, SettingManager.getInstance().getCastQuality());
        assertFalse(clarity.isShowing());
        signal.connection.sendMessage("{\"Action\":107}");
        pumpUntil("the screen to close", () -> activity.isFinishing());
    }

    @Test
    public void aPhoneThatStopsAnsweringIsDroppedAfterTheHeartbeatTimeout() throws Exception {
        connectBackSession();
        phone.channel.sendMessage("1");
        awaitPhone("channel text 1");
        // Each socket has had its PONG; from now on nothing answers.
        pumpFor(1500);
        phone.pong = false;
        long silent = System.currentTimeMillis();
        pumpUntil("the screen to close", () -> screen.get().isFinishing(), 25000);
        assertTrue(System.currentTimeMillis() - silent >= 14000);
        assertTrue(casts.toString(), casts.contains("error " + PHONE + " -2"));
    }

    /**
     * A PC's VNC server on 5900: RFB 3.8 with VNC authentication (password 1234), a 1920x1080
     * desktop; it records the handshake and every client message after ServerInit. It offers
     * the one security type given (2 is VNC authentication).
     */
    static class VncServer implements Runnable {
        final ServerSocket server = new ServerSocket();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final byte securityType;

        VncServer(int securityType) throws Exception {
            this.securityType = (byte) securityType;
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(IP, 5900));
            new Thread(this, "vnc-server").start();
        }

        @Override
        public void run() {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.write("RFB 003.008\n".getBytes(StandardCharsets.US_ASCII));
                byte[] version = new byte[12];
                in.readFully(version);
                events.add("version " + new String(version, StandardCharsets.US_ASCII).trim());
                out.write(new byte[]{1, securityType});
                events.add("security " + in.readUnsignedByte());
                byte[] challenge = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
                out.write(challenge);
                byte[] response = new byte[16];
                in.readFully(response);
                byte[] key = new byte[8];
                for (int i = 0; i < 4; i++) key[i] = (byte) (Integer.reverse("1234".charAt(i)) >>> 24);
                Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
                des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
                boolean ok = java.util.Arrays.equals(des.doFinal(challenge), response);
                events.add("password " + (ok ? "right" : "wrong"));
                out.writeInt(ok ? 0 : 1);
                events.add("shared " + in.readUnsignedByte());
                out.writeShort(1920);
                out.writeShort(1080);
                out.write(new byte[]{32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, 0, 0, 0});
                out.writeInt(2);
                out.write("PC".getBytes(StandardCharsets.US_ASCII));
                while (true) {
                    int type = in.readUnsignedByte();
                    if (type == 0) {
                        byte[] format = new byte[19];
                        in.readFully(format);
                        events.add("pixel format " + format[3] + " " + format[4] + " " + format[6]);
                    } else if (type == 5) {
                        events.add("pointer " + in.readUnsignedByte() + " " + in.readUnsignedShort() + " " + in.readUnsignedShort());
                    } else {
                        events.add("message " + type);
                        return;
                    }
                }
            } catch (Exception e) {
                events.add("closed " + e);
            }
        }
    }

    /** A PC announces itself (type 0) on 25555, then pushes its screen; returns its layout. */
    private AndroidMirrorLayout castFromAPc() throws Exception {
        startBehindLicence();
        assertEquals("TV[test]", discover("{\"NAME\":\"PC\",\"DEVICETYPE\":0,\"VERSION\":1,\"PORT\":25333,"
                + "\"WIDTH\":1920,\"HEIGHT\":1080}").getString("NAME"));
        pumpUntil("the PC's device info", () -> MirrorManager.getInstance2().getDevice(IP) != null);
        Sender signal = connect("/channel.do");
        signal.connection.sendMessage("{\"Action\":101}");
        TvAMCastPlayActivity activity = openScreen();
        Sender video = connect("/mirror.do");
        video.sendFrame(SPS_PPS, 1);
        AndroidMirrorLayout layout = awaitLayout(activity);
        awaitDecoded(SPS_PPS);
        return layout;
    }

    @Test
    public void aPcSessionOpensTheVncChannelAndADragMovesThePcPointer() throws Exception {
        VncServer pc = new VncServer(2);
        try {
            AndroidMirrorLayout layout = castFromAPc();

            assertEquals("version RFB 003.008", pc.events.poll(10, TimeUnit.SECONDS));
            assertEquals("security 2", pc.events.poll(10, TimeUnit.SECONDS));
            assertEquals("password right", pc.events.poll(10, TimeUnit.SECONDS));
            assertEquals("shared 1", pc.events.poll(10, TimeUnit.SECONDS));
            assertEquals("pixel format 32 24 1", pc.events.poll(10, TimeUnit.SECONDS));

            // The 1920x1080 picture fills the view's width: view pixels are PC pixels / scale.
            layout.setCanControl(true);
            WxCastRenderView view = layout.getMirrorSurfaceView();
            pumpUntil("the picture fitted to the view", () -> view.getSurfaceWidth() > 0);
            float scale = 1920f / view.getSurfaceWidth();
            long t = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 60, 40, 0));
            view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, 40, 0));
            int x = Math.round(60 * scale), y = Math.round(40 * scale);
            assertEquals("pointer 1 " + x + " " + y, pc.events.poll(10, TimeUnit.SECONDS));
            assertEquals("pointer 0 " + x + " " + y, pc.events.poll(10, TimeUnit.SECONDS));
        } finally {
            pc.server.close();
        }
    }

    @Test
    public void aPcSessionWhoseHandshakeFailsIsClosedAndDropped() throws Exception {
        // Security type 5 is none that the receiver knows, so the handshake fails after the
        // versions.
        VncServer pc = new VncServer(5);
        try {
            castFromAPc();
            assertEquals("version RFB 003.008", pc.events.poll(10, TimeUnit.SECONDS));
            String closed = pc.events.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(closed), closed != null && closed.startsWith("closed"));
            pumpUntil("the PC session dropped", () -> !VncSessionManager.getInstance().getClients().containsKey(IP));
        } finally {
            pc.server.close();
        }
    }
}
