package com.belvetro.main.tv.page.tcp;

import static com.belvetro.main.tv.page.main.RunningMainScreen.pumpUntil;
import static com.pelnemex.decoder.video.FakeAvcCodec.SPS_PPS;
import static com.pelnemex.decoder.video.FakeAvcCodec.SPS_720;
import static com.pelnemex.decoder.video.FakeAvcCodec.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;

import com.belvetro.main.tv.page.main.MainActivity;
import com.belvetro.main.tv.page.main.RunningMainScreen;
import com.pelnemex.WXMedia.TcpDataListener;
import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.decoder.video.FakeAvcCodec;
import com.pelnemex.decoder.view.WxCastRenderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Senders over loopback to the TCP server on 13828 that the main screen's view model starts, with
 * the main screen's listener opening the TCP screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpReceiverTest {
    static final int PORT = 13828;
    static final byte[] IDR = bytes(0, 0, 0, 1, 0x65, 0x88, 1);
    static final byte[] P = bytes(0, 0, 0, 1, 0x41, 0x9a, 2);

    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    private final List<MediaFormat> configured = new CopyOnWriteArrayList<>();
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final List<String> connections = new CopyOnWriteArrayList<>();
    /** A listener beside the main screen's, that notes the server's connects and disconnects. */
    private final TcpDataListener events = new TcpDataListener() {
        @Override
        public void onVideoData(byte[] buffer) {
        }

        @Override
        public void onAudioData(byte[] buffer) {
        }

        @Override
        public void onConnect(int count) {
            connections.add("connect " + count);
        }

        @Override
        public void onDisconnect(int count) {
            connections.add("disconnect " + count);
        }
    };
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> played.add(data);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final RunningMainScreen mainScreen = new RunningMainScreen();
    private MainActivity main;
    private ActivityController<TcpReceiverActivity> screen;

    @Before
    public void setUp() throws Exception {
        FakeAvcCodec.install(decoded, configured);
        ShadowAudioTrack.addAudioDataListener(audio);
        // The main screen's view model starts the server on 13828; its listener opens the screen.
        mainScreen.network(tmp);
        main = mainScreen.open(new Intent(mainScreen.app, MainActivity.class));
        TcpServer.getInstance().addListener(events);
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (screen != null && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        } finally {
            TcpServer.getInstance().removeListener(events);
            ShadowAudioTrack.removeAudioDataListener(audio);
            mainScreen.close();
        }
    }

    // ---- a sender ----

    static class Sender implements AutoCloseable {
        final Socket socket;
        final DataOutputStream out;

        Sender() throws Exception {
            socket = new Socket("127.0.0.1", PORT);
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(int type, byte[] payload) throws Exception {
            out.write(type);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }

        void video(byte[] frame) throws Exception {
            send(1, frame);
        }

        void audio(byte[] pcm) throws Exception {
            send(2, pcm);
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    /** Opens the screen that MainActivity's listener asked for, as the system would. */
    private TcpReceiverActivity openScreen(int width, int height) throws Exception {
        Intent[] started = new Intent[1];
        pumpUntil("the TCP screen's intent", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(TcpReceiverActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(width, started[0].getIntExtra("videoWidth", 0));
        assertEquals(height, started[0].getIntExtra("videoHeight", 0));
        screen = Robolectric.buildActivity(TcpReceiverActivity.class, started[0]).setup();
        // The surface a compositor would give the mirror layout's view.
        WxCastRenderView view = screen.get().mirrorLayout.getMirrorSurfaceView();
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 1920, 1080);
        return screen.get();
    }

    /** Streams one picture and a packet of PCM, and waits for both to reach the codec and the speaker. */
    private void stream(Sender sender, byte[] sps) throws Exception {
        int frames = decoded.size();
        int packets = played.size();
        sender.video(sps);
        sender.video(IDR);
        sender.audio(new byte[960]);
        pumpUntil("decoded frames", () -> decoded.size() >= frames + 2);
        assertArrayEquals(sps, decoded.get(frames));
        assertArrayEquals(IDR, decoded.get(frames + 1));
        pumpUntil("played audio", () -> played.size() > packets);
    }

    private void closeScreen() {
        screen.pause().stop().destroy();
    }

    @Test
    public void aSenderOpensTheScreenAtItsSpsSizeAndItsDisconnectClosesIt() throws Exception {
        try (Sender sender = new Sender()) {
            sender.video(SPS_PPS);
            TcpReceiverActivity activity = openScreen(1920, 1080);
            assertTrue(TcpReceiverActivity.isReceiving());

            stream(sender, SPS_PPS);
            assertEquals(1920, configured.get(0).getInteger(MediaFormat.KEY_WIDTH));
            assertEquals(1080, configured.get(0).getInteger(MediaFormat.KEY_HEIGHT));
            sender.video(P);
            pumpUntil("the P frame", () -> decoded.size() >= 3);
            // Opened once, not once a frame.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertFalse(activity.isFinishing());

            sender.close();
            // The main looper stands still meanwhile, so the watchdog can't be what closes it.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) Thread.sleep(10);
            assertTrue(activity.isFinishing());
            closeScreen();
            assertFalse(TcpReceiverActivity.isReceiving());
            assertEquals("[connect 1, disconnect 0]", connections.toString());
        }
    }

    @Test
    public void aSecondSenderAfterTheFirstOpensTheScreenAgainAndPlays() throws Exception {
        try (Sender first = new Sender()) {
            first.video(SPS_PPS);
            TcpReceiverActivity activity = openScreen(1920, 1080);
            stream(first, SPS_PPS);
            // An empty frame ends the stream.
            first.video(new byte[0]);
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) Thread.sleep(10);
            assertTrue(activity.isFinishing());
            closeScreen();
        }
        try (Sender second = new Sender()) {
            second.video(SPS_720);
            TcpReceiverActivity activity = openScreen(1280, 720);
            // The first screen's listener is gone, and its audio loop no longer holds the pool.
            stream(second, SPS_720);
            // A second without data closes the screen.
            pumpUntil("the watchdog to close the screen", activity::isFinishing);
        }
    }

    @Test
    public void aRecreatedMainScreenAloneOpensTheScreen() throws Exception {
        MainActivity old = main;
        main = mainScreen.controller.recreate().get();
        mainScreen.main = main;
        try (Sender sender = new Sender()) {
            sender.video(SPS_PPS);
            openScreen(1920, 1080);
            assertNull(shadowOf(old).getNextStartedActivity());
        }
    }

    @Test
    public void garbageFramingClosesTheConnectionWithoutOpeningTheScreen() throws Exception {
        try (Sender sender = new Sender()) {
            sender.out.write("GET / HTTP/1.1\r\nHost: tv\r\n\r\n".getBytes("US-ASCII"));
            sender.out.flush();
            InputStream in = sender.socket.getInputStream();
            sender.socket.setSoTimeout(5000);
            assertEquals(-1, in.read());
        }
        pumpUntil("the disconnect", () -> connections.size() == 2);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("[connect 1, disconnect 0]", connections.toString());
    }
}
