package com.pelnemex.airplay.advanced.receiver;

import static com.pelnemex.decoder.video.FakeAvcCodec.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.callbacks.AirplayCallbackAdapter;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;
import com.belvetro.main.tv.page.airplay.TvAirPlayActivity;
import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.api.AirplayReceiverApi;
import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.decoder.video.FakeAvcCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** AirPlay sessions as the native library drives them through AirplayDisplay's static callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AirplaySessionTest {
    static final long ID = 1234567L;
    /** SPS (1280x720 baseline) + an IDR slice. */
    static final byte[] SPS = bytes(0, 0, 0, 1, 0x67, 0x42, 0, 0x28, 0xe5, 0x20, 0x0a, 0, 0xb7, 0x20);
    static final byte[] IDR = bytes(0, 0, 0, 1, 0x65, 0x88, 1);

    final List<MediaFormat> configured = new CopyOnWriteArrayList<>();
    final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    final List<byte[]> played = new CopyOnWriteArrayList<>();
    final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> played.add(data);
    /** Runs the "native" calls off the main thread, as the native library's threads do. */
    final BlockingQueue<Runnable> nativeCalls = new LinkedBlockingQueue<>();
    final List<Throwable> nativeErrors = new CopyOnWriteArrayList<>();
    Thread nativeThread;
    final AtomicInteger pendingCalls = new AtomicInteger();
    ActivityController<TvAirPlayActivity> screen;
    ViewGroup container;

    @Before
    public void startReceiver() {
        FakeAvcCodec.install(decoded, configured);
        ShadowAudioTrack.addAudioDataListener(audioListener);
        Robolectric.setupContentProvider(InitializationProvider.class);
        AirplayReceiverManager.getInstance().init2(RuntimeEnvironment.getApplication(), "Receiver");
        MirrorReceiver.getInstance().init(RuntimeEnvironment.getApplication(), "Receiver[Room]");
        MirrorReceiver.getInstance().startReceiver();
        MirrorReceiver.getInstance().clearCallBacks();
        // as the home screen does: a mirror start opens the AirPlay screen from the main thread
        MirrorReceiver.getInstance().addCallBack(new AirplayCallbackAdapter() {
            @Override
            public void onMirrorStart(String name) {
                new Handler(Looper.getMainLooper()).post(() -> openScreen());
            }
        });
        nativeThread = new Thread(() -> {
            try {
                while (true) {
                    Runnable call = nativeCalls.take();
                    try {
                        call.run();
                    } catch (Throwable t) {
                        nativeErrors.add(t);
                    }
                    pendingCalls.decrementAndGet();
                }
            } catch (InterruptedException ignored) {
            }
        });
        nativeThread.start();
    }

    /** The AirPlay screen, which binds the player to its mirror container. */
    void openScreen() {
        screen = Robolectric.buildActivity(TvAirPlayActivity.class).setup();
        container = screen.get().findViewById(ViewIds.rl_main);
    }

    @After
    public void stopSessions() throws InterruptedException {
        AirplayMirrorManager.getInstance().isOver = true; // a native call left waiting for a surface
        nativeThread.interrupt();
        nativeThread.join(2000);
        if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        MirrorReceiver.getInstance().releasePlayer2();
        AirplayDisplay.idList.clear();
        AirplayDisplay.mOnlinePlayMap.clear();
        ShadowAudioTrack.removeAudioDataListener(audioListener);
    }

    void callNative(Runnable call) {
        pendingCalls.incrementAndGet();
        nativeCalls.add(call);
    }

    /** A call that needs no main-thread work, finished before the main thread runs again. */
    void callNativeAndWait(Runnable call) throws InterruptedException {
        callNative(call);
        for (int i = 0; i < 1000 && pendingCalls.get() > 0; i++) Thread.sleep(5);
        assertTrue(nativeErrors.toString(), nativeErrors.isEmpty() && pendingCalls.get() == 0);
    }

    /**
     * Runs main-thread tasks until done holds. A live decoder keeps the looper busy at the present
     * time (it never goes idle), so the clock moves on 1 ms a step to reach delayed tasks too.
     */
    void runMainUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(nativeErrors.toString(), nativeErrors.isEmpty());
        assertTrue(done.getAsBoolean());
    }

    AirplayMirrorLayout shownLayout() {
        return container == null || container.getChildCount() == 0 ? null : (AirplayMirrorLayout) container.getChildAt(0);
    }

    /** Robolectric gives a TextureView no surface: hand the layout one as the window would. */
    void giveSurface(AirplayMirrorLayout layout) {
        TextureView view = layout.getMirrorSurfaceView();
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1280, 720);
    }

    /** A mirror stream from the first sender up to its screen showing with a surface. */
    void startMirror(long id, int width, int height) throws InterruptedException {
        callNative(() -> AirplayDisplay.videoInit(width, height, 0, id));
        runMainUntil(() -> shownLayout() != null);
        giveSurface(shownLayout());
        runMainUntil(() -> pendingCalls.get() == 0);
    }

    @Test
    public void mirrorFramesAndAudioPlayOnTheScreenUntilTheSenderStops() throws Exception {
        startMirror(ID, 1280, 720);
        assertEquals(1, container.getChildCount());
        assertEquals(1280, configured.get(0).getInteger(MediaFormat.KEY_WIDTH));

        callNative(() -> {
            AirplayDisplay.videoWriteByteBuffer(SPS, SPS.length, ID);
            AirplayDisplay.videoWriteByteBuffer(IDR, IDR.length, ID);
            assertEquals(0, AirplayDisplay.audioInit(44100, true, true, 352, ID));
            AirplayDisplay.audioWriteByteBuffer(new byte[1408], ID);
            AirplayDisplay.setAudioVolume(0.5f, ID);
        });
        runMainUntil(() -> decoded.size() >= 2 && !played.isEmpty());
        assertEquals(1408, played.get(0).length);

        callNative(() -> {
            AirplayDisplay.audioQuit(ID);
            AirplayDisplay.stopAirplayMirror(ID);
        });
        runMainUntil(() -> screen.get().isFinishing());
        assertEquals(0, container.getChildCount());
        assertTrue(AirplayDisplay.idList.isEmpty());
    }

    @Test
    public void aMirrorWhoseSenderQuitsStopsAfterTheDelay() throws Exception {
        startMirror(ID, 1280, 720);
        callNative(() -> AirplayDisplay.videoQuit(ID));
        runMainUntil(() -> screen.get().isFinishing());
        assertTrue(AirplayDisplay.idList.isEmpty());
    }

    @Test
    public void aUrlSessionPlaysOnTheScreenAndTakesSeekPauseAndQuit() throws Exception {
        String url = "http://127.0.0.1:7000/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        callNative(() -> AirplayDisplay.onlineVideoInit(url, null, ID));
        runMainUntil(() -> shownLayout() != null);
        giveSurface(shownLayout());
        runMainUntil(() -> AirplayDisplay.isPlaying(ID) == 1);
        assertEquals(60000, AirplayDisplay.getVideoTotalTime(ID));

        callNativeAndWait(() -> {
            AirplayDisplay.onlineVideoSetPlayState(0, ID);
            AirplayDisplay.onlineVideoSeekTo(30000, ID);
        });
        assertEquals(0, AirplayDisplay.isPlaying(ID));
        runMainUntil(() -> AirplayDisplay.getVideoCurTime(ID) == 30000); // the seek completes
        callNativeAndWait(() -> AirplayDisplay.onlineVideoSetPlayState(1, ID));
        assertEquals(1, AirplayDisplay.isPlaying(ID));

        // The player stops on quit; the screen closes when the sender then stops.
        callNative(() -> AirplayDisplay.onlineVideoQuit(ID));
        runMainUntil(() -> shownLayout().getMediaPlayer() == null);
        callNative(() -> AirplayDisplay.stopAirplayMirror(ID));
        runMainUntil(() -> screen.get().isFinishing());
    }

    @Test
    public void aSecondSenderIsRefusedAndClosedWhileTheFirstKeepsTheScreen() throws Exception {
        startMirror(ID, 1280, 720);
        callNative(() -> {
            AirplayDisplay.videoInit(1280, 720, 0, ID + 1);
            AirplayDisplay.videoWriteByteBuffer(SPS, SPS.length, ID + 1);
        });
        runMainUntil(() -> pendingCalls.get() == 0 && !AirplayDisplay.idList.contains(String.valueOf(ID + 1)));
        assertEquals(1, container.getChildCount());
        assertEquals(1, configured.size());
        assertEquals(List.of(String.valueOf(ID)), AirplayDisplay.idList);
    }

    @Test
    public void withSeveralSendersAllowedStopAllStopsEachOfThem() throws Exception {
        // what the multi-sender feature of the licence guards
        AirplayMirrorManager.getInstance().setCanAddDevice(true);
        try {
            startMirror(ID, 1280, 720);
            callNative(() -> AirplayDisplay.videoInit(1920, 1080, 0, ID + 1));
            runMainUntil(() -> container.getChildCount() == 2);
            giveSurface((AirplayMirrorLayout) container.getChildAt(1));
            runMainUntil(() -> pendingCalls.get() == 0);
            assertEquals(2, configured.size());

            AirplayReceiverApi.getInstance().stopAllMirrors();
            assertTrue(AirplayDisplay.idList.isEmpty());
            runMainUntil(() -> container.getChildCount() == 0 && screen.get().isFinishing());
        } finally {
            AirplayMirrorManager.getInstance().setCanAddDevice(false);
        }
    }

    @Test
    public void aRepeatedInitRestartsTheDecoderAndCancelsThePendingStopTimer() throws Exception {
        Method startTimer = AirplayDisplay.class.getDeclaredMethod("startTimer", long.class);
        startTimer.setAccessible(true);
        startMirror(ID, 1280, 720);
        AirplayMirrorLayout layout = shownLayout();
        callNative(() -> {
            try {
                startTimer.invoke(null, ID);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            AirplayDisplay.videoInit(1920, 1080, 0, ID);
        });
        runMainUntil(() -> pendingCalls.get() == 0 && configured.size() == 2);
        assertEquals(1920, configured.get(1).getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1080, configured.get(1).getInteger(MediaFormat.KEY_HEIGHT));
        Thread.sleep(3000);
        runMainUntil(() -> pendingCalls.get() == 0);
        assertEquals(layout, shownLayout());
        assertFalse(screen.get().isFinishing());

        // Without a new init the timer stops the mirror 2.5 s later.
        startTimer.invoke(null, ID);
        runMainUntil(() -> screen.get().isFinishing());
        assertTrue(AirplayDisplay.idList.isEmpty());
    }

    @Test
    public void theSoftDecodeSettingDecodesTheMirrorOntoAGlView() throws Exception {
        // as the normal settings page sets cast mode "soft"
        MirrorReceiver.getInstance().setSoftDecode2(true);
        try {
            callNative(() -> AirplayDisplay.videoInit(1280, 720, 0, ID));
            runMainUntil(() -> shownLayout() != null);
            MyGlSurfaceView view = (MyGlSurfaceView) shownLayout().getMirrorLayout().getChildAt(0);
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(view.getHolder());
            }
            callNative(() -> {
                // the first buffer (parameter sets) goes to the decoder together with the next
                AirplayDisplay.videoWriteByteBuffer(SPS, SPS.length, ID);
                AirplayDisplay.videoWriteByteBuffer(IDR, IDR.length, ID);
            });
            runMainUntil(() -> H264Decoder.surfaceviews.containsValue(view));
            assertTrue(configured.isEmpty());

            callNative(() -> AirplayDisplay.stopAirplayMirror(ID));
            runMainUntil(() -> screen.get().isFinishing() && !H264Decoder.surfaceviews.containsValue(view));
        } finally {
            MirrorReceiver.getInstance().setSoftDecode2(false);
        }
    }
}
