package com.belvetro.main.tv.page.main;

import static com.belvetro.main.tv.page.main.RunningMainScreen.listening;
import static com.belvetro.main.tv.page.main.RunningMainScreen.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.page.airplay.TvAirPlayActivity;
import com.belvetro.main.tv.page.amcast.TvAMCastPlayActivity;
import com.belvetro.main.tv.page.dlna.ImageDisplayActivity;
import com.belvetro.main.tv.page.dlna.MusicPlayerActivity;
import com.belvetro.main.tv.page.dlna.VideoPlayerActivity;
import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.amcast.advanced.receiver.AudioDecoderManager;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.mirrorcast.event.TitleEvent;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

/** Sessions of each receiver that the main screen starts, opening their screens from it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverSessionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final RunningMainScreen screen = new RunningMainScreen();
    private ActivityController<? extends Activity> opened;
    private boolean castReceiver;
    private WebSocketClientFactory factory;

    @Before
    public void setUp() throws Exception {
        screen.network(tmp);
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (opened != null && !opened.get().isDestroyed()) opened.pause().stop().destroy();
            if (factory != null) factory.stop();
            if (castReceiver) {
                // the stop that ReceiverApi.release guards
                PullReceiverServerLogic.getInstance().closeAllConnections();
                AndroidDisplayService.getInstance().destroy();
                PullReceiverServerLogic.getInstance().stopReceiver();
                pumpUntil("the cast ports to close", () -> !listening(25333) && !listening(15432));
            }
        } finally {
            screen.close();
        }
    }

    /** The next screen the main screen (or the app, for routes) asked for. */
    private Intent started(android.content.ContextWrapper from) throws Exception {
        Intent[] intent = new Intent[1];
        pumpUntil("a screen", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void aDlnaPushOpensTheMatchingPlayerFromTheMainScreen() throws Exception {
        screen.open(new Intent(screen.app, MainActivity.class));
        screen.dlna.discover();

        screen.dlna.push("http://127.0.0.1:8080/movie.mp4", "Movie", "", "object.item.videoItem.movie", "video/mp4");
        Intent video = started(screen.app);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/movie.mp4", ((MediaInfo) video.getSerializableExtra("videoInfo")).getUri());

        screen.dlna.push("http://127.0.0.1:8080/song.mp3", "Song", "", "object.item.audioItem.musicTrack", "audio/mpeg");
        Intent music = started(screen.app);
        assertEquals(MusicPlayerActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("Song", ((MusicInfo) music.getSerializableExtra("musicInfo")).getMusicName());

        screen.dlna.push("http://127.0.0.1:8080/photo.jpg", "Photo", "", "object.item.imageItem.photo", "image/jpeg");
        Intent image = started(screen.app);
        assertEquals(ImageDisplayActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/photo.jpg", image.getStringExtra("playURI"));

        // the photo page listens for shakes once while it is open, a second push included, and
        // no longer once it is closed
        SensorManager sensors = (SensorManager) screen.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        opened = Robolectric.buildActivity(ImageDisplayActivity.class, image).setup();
        opened.newIntent(image);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        opened.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Opens the AirPlay screen the main screen asked for, up to its mirror layout with a surface. */
    private void openAirPlayScreen(Intent intent) throws Exception {
        opened = Robolectric.buildActivity(TvAirPlayActivity.class, intent).setup();
        ViewGroup container = opened.get().findViewById(ViewIds.rl_main);
        pumpUntil("the mirror layout", () -> container.getChildCount() > 0);
        // the surface a compositor would give the layout's view
        TextureView view = ((AirplayMirrorLayout) container.getChildAt(0)).getMirrorSurfaceView();
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 1280, 720);
    }

    @Test
    public void anAirPlaySessionOpensTheAirPlayScreenFromTheMainScreenAndItsStopClosesIt() throws Exception {
        MainActivity main = screen.open(new Intent(screen.app, MainActivity.class));
        long id = 7654321L;
        // as the native library drives it, from its own thread
        Thread videoInit = new Thread(() -> AirplayDisplay.videoInit(1280, 720, 0, id));
        videoInit.start();
        try {
            Intent intent = started(main);
            assertEquals(TvAirPlayActivity.class.getName(), intent.getComponent().getClassName());
            openAirPlayScreen(intent);
            pumpUntil("videoInit to return", () -> !videoInit.isAlive());

            Thread stop = new Thread(() -> AirplayDisplay.stopAirplayMirror(id));
            stop.start();
            pumpUntil("the screen to close", () -> opened.get().isFinishing());
        } finally {
            AirplayMirrorManager.getInstance().isOver = true;
            videoInit.join(2000);
            if (opened != null) opened.pause().stop().destroy();
            MirrorReceiver.getInstance().releasePlayer2();
            AirplayDisplay.idList.clear();
        }
    }

    @Test
    public void anAirPlaySongUrlWaitsForTheAirPlayScreenThatItsStartOpens() throws Exception {
        MainActivity main = screen.open(new Intent(screen.app, MainActivity.class));
        long id = 7654322L;
        String url = "http://127.0.0.1:7000/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // as the native library drives it, from its own thread
        Thread init = new Thread(() -> AirplayDisplay.onlineVideoInit(null, url, id));
        init.start();
        try {
            Intent intent = started(main);
            assertEquals(TvAirPlayActivity.class.getName(), intent.getComponent().getClassName());
            // a screen starts a while after it is asked for; the main thread runs on meanwhile
            long launched = System.currentTimeMillis() + 200;
            pumpUntil("the screen's start", () -> System.currentTimeMillis() >= launched);
            openAirPlayScreen(intent);
            pumpUntil("the song's start to return", () -> !init.isAlive());
        } finally {
            AirplayMirrorManager.getInstance().isOver = true;
            init.join(2000);
            MirrorReceiver.getInstance().releasePlayer2();
            AirplayDisplay.idList.clear();
            AirplayDisplay.mOnlinePlayMap.clear();
        }
    }

    /** A sender of the cast protocol: its signalling socket on 25333 (the phone's channel too). */
    static class Sender implements WebSocket.OnTextMessage {
        Connection connection;

        @Override
        public void onOpen(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void onClose(int code, String message) {
        }

        @Override
        public void onMessage(String data) {
        }
    }

    /**
     * The cast receiver that ReceiverApi.startService starts behind the licence (whose server
     * refused it), and a sender signed in to it on its signalling socket.
     */
    private Sender signedInSender(MainActivity main) throws Exception {
        castReceiver = true;
        AndroidDisplayService.getInstance().startWithPort(15432);
        pumpUntil("the cast receiver", () -> listening(25333));
        factory = new WebSocketClientFactory();
        factory.start();
        Sender signal = new Sender();
        factory.newWebSocketClient().open(new URI("ws://127.0.0.1:25333/channel.do"), signal).get(5, TimeUnit.SECONDS);
        // with the cast code that the home page shows
        String code = ((TextView) main.findViewById(ViewIds.tv_code)).getText().toString();
        signal.connection.sendMessage("{\"Action\":101,\"Data\":{\"Code\":\"" + code + "\"}}");
        // the sign-in has no answer; a sender's other sockets count only once it is through
        pumpUntil("the sign-in", () -> PullReceiverServerLogic.getInstance().isConnected("127.0.0.1"));
        return signal;
    }

    @Test
    public void aCastSessionBehindTheLicenceOpensTheCastScreenFromTheMainScreenAndStopClosesIt() throws Exception {
        MainActivity main = screen.open(new Intent(screen.app, MainActivity.class));
        Sender signal = signedInSender(main);
        Intent intent = started(main);
        assertEquals(TvAMCastPlayActivity.class.getName(), intent.getComponent().getClassName());
        opened = Robolectric.buildActivity(TvAMCastPlayActivity.class, intent).setup();

        // the sender's picture (its SPS) puts the mirror layout on the screen; its stop closes it
        Sender video = new Sender();
        factory.newWebSocketClient().open(new URI("ws://127.0.0.1:25333/mirror.do"), video).get(5, TimeUnit.SECONDS);
        byte[] sps = {0, 0, 0, 2, 0, 0, 0, 1, 0x67, 0x42, 0, 0x28, (byte) 0xe5, 0x20, 0x0a, 0, (byte) 0xb7, 0x20};
        video.connection.sendMessage(sps, 0, sps.length); // a frame's one part: tag 2, then the SPS
        ViewGroup container = opened.get().findViewById(ViewIds.rl_main);
        pumpUntil("the mirror layout", () -> container.getChildCount() > 0);
        signal.connection.sendMessage("{\"Action\":107}");
        pumpUntil("the screen to close", () -> opened.get().isFinishing());
    }

    @Test
    public void aCastSessionsSoundPlaysAfterTheMainScreensSetup() throws Exception {
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(audio);
        try {
            // the main screen's setup has called setPlaybackEnabled(false)
            signedInSender(screen.open(new Intent(screen.app, MainActivity.class)));
            Sender voice = new Sender();
            factory.newWebSocketClient().open(new URI("ws://127.0.0.1:25333/mirrorVoice.do"), voice).get(5, TimeUnit.SECONDS);
            pumpUntil("the sender's decoder", () -> AudioDecoderManager.getInstance().getDecoders().containsKey("127.0.0.1"));
            // the sender's sound comes a second later, while the decoder waits for it
            long later = System.currentTimeMillis() + 1000;
            pumpUntil("a second", () -> System.currentTimeMillis() >= later);
            // each a frame's one part (tag 2): AAC LC 48 kHz stereo's set-up, then two AAC frames
            for (byte[] packet : new byte[][]{{0, 0, 0, 2, 0x11, (byte) 0x90}, {0, 0, 0, 2, 0x21, 0x10, 5}, {0, 0, 0, 2, 0x21, 0x10, 6}}) {
                voice.connection.sendMessage(packet, 0, packet.length);
            }
            pumpUntil("the sender's sound", () -> played.size() >= 2);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(audio);
        }
    }

    @Test
    public void mirrorCodeStartCastMakesTheMainScreenConnectBackToThePhone() throws Exception {
        // The phone's own service on 25332, at another loopback address; the TV's web service then
        // takes the next free port, as it does when 25332 is taken.
        BlockingQueue<String> keys = new LinkedBlockingQueue<>();
        Server phone = new Server(new InetSocketAddress("127.0.0.2", 25332));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
                keys.add(request.getParameter("Key"));
                return new Sender();
            }
        }), "/channel.do");
        phone.setHandler(context);
        phone.start();
        try {
            screen.open(new Intent(screen.app, MainActivity.class));
            castReceiver = true;
            AndroidDisplayService.getInstance().startWithPort(15432);
            pumpUntil("the cast receiver", () -> listening(25333));

            // what the web service's channel posts for a phone's MirrorCodeStartCast
            EventBus.getDefault().post(new TitleEvent("{\"Action\":\"MirrorCodeStartCast\",\"IP\":\"127.0.0.2\"}"));
            String[] key = new String[1];
            pumpUntil("the connect-back", () -> (key[0] = keys.poll()) != null);
            assertEquals(2, new JSONObject(key[0]).getInt("linkType"));
        } finally {
            com.pelnemex.amcastreceiver.manager.AMCastDeviceManager.getInstance().removeDevice("127.0.0.2");
            phone.stop();
        }
    }
}
