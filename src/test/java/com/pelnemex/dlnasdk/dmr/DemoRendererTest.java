package com.pelnemex.dlnasdk.dmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.receiver.PlayBroadcastReceiver;
import com.pelnemex.dlnasdk.callback.DlnaCallback;
import com.pelnemex.dlnasdk.manager.DlnaServerManager;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;

import org.jupnp.android.AndroidUpnpServiceImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The renderer as the app starts it (DlnaServerManager.start binding the UPnP service), driven
 * by a controller over loopback: SSDP, the description, SOAP actions and GENA events.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRendererTest {

    private static final String NAME = "Living Room TV";

    private final List<Object> opened = new ArrayList<>();
    private final List<String> playerActions = new ArrayList<>();
    private final LoopbackController cp = new LoopbackController();
    private PlayBroadcastReceiver receiver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DlnaReceiver.getInstance().initDlna(app, "x");
        DlnaReceiver.getInstance().setDeviceName(NAME);
        SettingsManager.getInstance().setCallback(new DlnaCallback() {
            @Override
            public void onDeviceAdded(MusicInfo music) {
                opened.add(music);
                MediaClientController.getInstance().start();
            }

            @Override
            public void onError(MediaInfo video) {
                opened.add(video);
                MediaClientController.getInstance().start();
            }

            @Override
            public void onSearchResult(String uri, List<String> photos, int position) {
                opened.add(uri + " " + photos + " " + position);
                MediaClientController.getInstance().start();
            }
        });
        cp.serveBinding(app);
        DlnaServerManager.getInstance().start();
        cp.awaitConnected();
    }

    @After
    public void tearDown() throws Exception {
        if (receiver != null) {
            DlnaReceiver.getInstance().getContext().unregisterReceiver(receiver);
        }
        cp.stop();
    }

    @Test
    public void searchIsAnsweredWithTheDescriptionOfTheNamedRenderer() throws Exception {
        String answer = cp.discover();

        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
        assertTrue(answer, answer.contains("urn:schemas-upnp-org:device:MediaRenderer:1"));
        assertTrue(cp.description(), cp.description().contains("<friendlyName>" + NAME + "</friendlyName>"));
        for (String service : new String[]{"AVTransport", "RenderingControl", "ConnectionManager"}) {
            assertTrue(service, cp.description().contains("urn:schemas-upnp-org:service:" + service + ":1"));
        }
    }

    @Test
    public void pushedVideoAudioAndImageOpenTheirPlayers() throws Exception {
        cp.discover();

        assertEquals("200", cp.push("http://127.0.0.1:8080/movie.mp4", "Movie",
                "<upnp:albumArtURI>http://127.0.0.1:8080/movie.jpg</upnp:albumArtURI>",
                "object.item.videoItem.movie", "video/mp4")[0]);
        assertEquals("200", cp.push("http://127.0.0.1:8080/song.mp3", "Song",
                "<upnp:artist>Singer</upnp:artist><upnp:album>Album</upnp:album>",
                "object.item.audioItem.musicTrack", "audio/mpeg")[0]);
        assertEquals("200", cp.push("http://127.0.0.1:8080/photo.jpg", "Photo", "",
                "object.item.imageItem.photo", "image/jpeg")[0]);

        assertEquals(3, opened.size());
        MediaInfo video = (MediaInfo) opened.get(0);
        assertEquals("http://127.0.0.1:8080/movie.mp4", video.getUri());
        assertEquals("Movie", video.getName());
        assertEquals("http://127.0.0.1:8080/movie.jpg", video.getThumbnail());
        MusicInfo music = (MusicInfo) opened.get(1);
        assertEquals("http://127.0.0.1:8080/song.mp3", music.getMusicUri());
        assertEquals("Song", music.getMusicName());
        assertEquals("Singer", music.getSinger());
        assertEquals("Album", music.getAlbumName());
        assertEquals("http://127.0.0.1:8080/photo.jpg [http://127.0.0.1:8080/photo.jpg] 0", opened.get(2));
        assertTrue(cp.soap("AVTransport", "GetTransportInfo", "")[1].contains(">PLAYING<"));
    }

    @Test
    public void transportCommandsReachThePlayerAndItsStateComesBack() throws Exception {
        receiver = new PlayBroadcastReceiver();
        DlnaReceiver.getInstance().getContext().registerReceiver(receiver, new IntentFilter("com.zxt.droiddlna.action.dmr"));
        DlnaReceiver.getInstance().setCallback(new MediaActionListener() {
            public void onPlay() { playerActions.add("play"); }
            public void onPause() { playerActions.add("pause"); }
            public void onStop() { playerActions.add("stop"); }
            public void onVolumeChanged(int volume, double percent) { playerActions.add("volume " + percent); }
            public void onSeek(long position) { playerActions.add("seek " + position); }
        });
        cp.discover();
        cp.push("http://127.0.0.1:8080/movie.mp4", "Movie", "", "object.item.videoItem", "video/mp4");

        assertEquals("200", cp.soap("AVTransport", "Pause", "")[0]);
        assertTrue(cp.soap("AVTransport", "GetTransportInfo", "")[1].contains(">PAUSED_PLAYBACK<"));
        cp.soap("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>0:01:02.500</Target>");
        cp.soap("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>50</DesiredVolume>");
        cp.soap("RenderingControl", "SetMute", "<Channel>Master</Channel><DesiredMute>1</DesiredMute>");
        cp.soap("AVTransport", "Play", "<Speed>1</Speed>");
        assertEquals("[pause, seek 62000, volume 0.5, volume 0.0, play]", playerActions.toString());

        // the player's progress tick
        MediaClientController.getInstance().seekTo(61000);
        MediaClientController.getInstance().setPosition(120000);
        String position = cp.soap("AVTransport", "GetPositionInfo", "")[1];
        assertTrue(position, position.contains("<RelTime>00:01:01</RelTime>"));
        assertTrue(position, position.contains("<TrackDuration>00:02:00</TrackDuration>"));
    }

    @Test
    public void badUriAndUnknownClassAreUpnpErrors() throws Exception {
        cp.discover();

        String[] badUri = cp.soap("AVTransport", "SetAVTransportURI",
                "<CurrentURI>movie.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
        String[] unknown = cp.push("http://127.0.0.1:8080/a.txt", "Text", "", "object.item.textItem", "text/plain");
        String[] playNothing = cp.soap("AVTransport", "Play", "<Speed>1</Speed>");

        assertEquals("500", badUri[0]);
        assertTrue(badUri[1], badUri[1].contains("<errorCode>600</errorCode>"));
        assertEquals("500", unknown[0]);
        assertTrue(unknown[1], unknown[1].contains("<errorCode>714</errorCode>"));
        assertTrue(playNothing[1], playNothing[1].contains("<errorCode>"));
        assertTrue(opened.isEmpty());
    }

    @Test
    public void subscribedControllerGetsLastChange() throws Exception {
        cp.discover();
        try (ServerSocket events = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            events.setSoTimeout(5000);
            // HttpURLConnection refuses SUBSCRIBE, so the request goes over a plain socket
            String request = "SUBSCRIBE " + new URL(cp.url("AVTransport", "eventSubURL")).getPath() + " HTTP/1.1\r\n"
                    + "HOST: " + cp.base().substring(7) + "\r\nCALLBACK: <http://127.0.0.1:" + events.getLocalPort()
                    + "/ev>\r\nNT: upnp:event\r\nTIMEOUT: Second-300\r\nContent-Length: 0\r\n\r\n";
            String[] hostPort = cp.base().substring(7).split(":");
            try (Socket s = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
                s.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
                String answer = readHttp(s);
                assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
            }
            readNotify(events); // initial event
            Thread.sleep(300); // jUPnP drops a LastChange sent within 200 ms of the previous event
            cp.push("http://127.0.0.1:8080/song.mp3", "Song", "", "object.item.audioItem", "audio/mpeg");

            String lastChange = "";
            try {
                while (!lastChange.contains("PLAYING")) {
                    lastChange += readNotify(events);
                }
            } catch (SocketTimeoutException e) {
                throw new AssertionError(lastChange, e);
            }
            assertTrue(lastChange, lastChange.contains("TransportState val=\"PLAYING\""));
        }
    }

    private static String readNotify(ServerSocket events) throws Exception {
        try (Socket s = events.accept()) {
            String text = readHttp(s);
            s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return text;
        }
    }

    /** Reads one HTTP message (headers and a Content-Length body). */
    private static String readHttp(Socket s) throws Exception {
        s.setSoTimeout(5000);
        InputStream in = s.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int length = -1;
        while (true) {
            int b = in.read();
            if (b < 0) break;
            bytes.write(b);
            String text = bytes.toString("UTF-8");
            if (length < 0 && text.endsWith("\r\n\r\n")) {
                Matcher m = Pattern.compile("(?i)Content-Length:\\s*(\\d+)").matcher(text);
                length = text.length() + (m.find() ? Integer.parseInt(m.group(1)) : 0);
            }
            if (length >= 0 && bytes.size() >= length) break;
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void stopSaysByebye() throws Exception {
        try (MulticastSocket group = new MulticastSocket(1900)) {
            group.joinGroup(new InetSocketAddress("239.255.255.250", 1900), LoopbackController.loopback());
            group.setSoTimeout(5000);
            String udn = cp.discover().replaceAll("(?s).*USN:\\s*(uuid:[^:\\s]+).*", "$1");
            assertNotNull(udn);

            DlnaServerManager.getInstance().stopUpnp();

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            String text = "";
            while (!(text.contains("ssdp:byebye") && text.contains(udn))) {
                group.receive(packet);
                text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
            }
        }
    }

    @Test
    public void theRenderersEventsEndWhenTheServiceGoesAwayWithoutAStop() throws Exception {
        cp.discover();
        // as the host does when the UPnP service's process dies: no stopUpnp, no interrupt
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(RuntimeEnvironment.getApplication(), AndroidUpnpServiceImpl.class));
        }
        assertTrue(LoopbackController.lastChangeEnds());
    }
}
