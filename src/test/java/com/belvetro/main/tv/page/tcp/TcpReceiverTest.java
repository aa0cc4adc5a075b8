package com.belvetro.main.tv.page.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.WXMedia.TcpDataListener;
import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.decoder.view.WxCastRenderView;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Senders over loopback to the TCP server on 13828, as MainViewModel starts it, with MainActivity's
 * listener (driven here in MainActivity's own calls until the main screen builds) opening the TCP
 * screen. The screen's binding: ShadowDataBinderMapperImpl until the app's mapper builds.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpReceiverTest {
    static final int PORT = 13828;
    /** SPS (1920x1080) and PPS: the sender's first video buffer. */
    static final byte[] SPS_PPS = bytes(0, 0, 0, 1, 0x67, 0x64, 0, 0x28, 0xac, 0xca, 0x40, 0x1e, 0, 0x89, 0xf9, 0x50,
            0, 0, 0, 1, 0x68, 0xce, 0x3c, 0x80);
    /** SPS of a 1280x720 stream. */
    static final byte[] SPS_720 = bytes(0, 0, 0, 1, 0x67, 0x42, 0, 0x28, 0xe5, 0x20, 0x0a, 0, 0xb7, 0x20);
    static final byte[] IDR = bytes(0, 0, 0, 1, 0x65, 0x88, 1);
    static final byte[] P = bytes(0, 0, 0, 1, 0x41, 0x9a, 2);

    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    private final List<MediaFormat> configured = new CopyOnWriteArrayList<>();
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> played.add(data);
    private Application app;
    private Activity main;
    private TcpDataListener mainListener;
    private ActivityController<TcpReceiverActivity> screen;

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Before
    public void setUp() throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        if (frame.length > 0) decoded.add(frame);
                        out.put(frame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        configured.add(format);
                    }
                }));
        ShadowAudioTrack.addAudioDataListener(audio);
        app = RuntimeEnvironment.getApplication();
        WxCastCommonApplication.getInstance().init(app); // as GlobalApplication does
        main = Robolectric.buildActivity(Activity.class).setup().get();
        // MainActivity's listener, in its calls.
        mainListener = new TcpDataListener() {
            @Override
            public void onVideoData(byte[] buffer) {
                if (buffer.length > 0) {
                    if (!TcpReceiverActivity.isReceiving()) {
                        final int mLen = buffer.length;
                        byte[] tcpBuffer = new byte[buffer.length];
                        System.arraycopy(buffer, 0, tcpBuffer, 0, buffer.length);
                        int videoWidth = H264Decoder.GetWidth(tcpBuffer, mLen);
                        int videoHeight = H264Decoder.GetHeight(tcpBuffer, mLen);
                        Intent intent = new Intent(main, TcpReceiverActivity.class);
                        intent.putExtra("videoHeight", videoHeight);
                        intent.putExtra("videoWidth", videoWidth);
                        main.startActivity(intent);
                    }
                }
            }

            @Override
            public void onAudioData(byte[] buffer) {
            }

            @Override
            public void onConnect(int count) {
                events.add("connect " + count);
            }

            @Override
            public void onDisconnect(int count) {
                events.add("disconnect " + count);
            }
        };
        TcpServer.getInstance().addListener(mainListener);
        TcpServer.getInstance().Start(PORT); // as MainViewModel.startMirrorServices does
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (screen != null && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        } finally {
            TcpServer.getInstance().removeListener(mainListener);
            TcpServer.getInstance().Stop();
            ShadowAudioTrack.removeAudioDataListener(audio);
        }
    }

    // ---- main looper: runs due tasks, and moves the clock along with real time ----

    private long lastPump = System.currentTimeMillis();

    private void pump() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Duration next = looper.getNextScheduledTaskTime();
        if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
            looper.runOneTask();
        } else {
            Thread.sleep(2);
        }
        long now = System.currentTimeMillis();
        ShadowSystemClock.advanceBy(Duration.ofMillis(now - lastPump));
        lastPump = now;
    }

    private void pumpUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            pump();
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
            assertEquals("[connect 1, disconnect 0]", events.toString());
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
    public void garbageFramingClosesTheConnectionWithoutOpeningTheScreen() throws Exception {
        try (Sender sender = new Sender()) {
            sender.out.write("GET / HTTP/1.1\r\nHost: tv\r\n\r\n".getBytes("US-ASCII"));
            sender.out.flush();
            InputStream in = sender.socket.getInputStream();
            sender.socket.setSoTimeout(5000);
            assertEquals(-1, in.read());
        }
        pumpUntil("the disconnect", () -> events.size() == 2);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("[connect 1, disconnect 0]", events.toString());
    }
}
