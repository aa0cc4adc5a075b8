package com.pelnemex.dlnasdk.dmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.receiver.PlayBroadcastReceiver;
import com.pelnemex.dlnasdk.callback.DlnaCallback;
import com.pelnemex.dlnasdk.manager.DlnaServerManager;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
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
 * The renderer as the app starts it (DlnaServerManager.start3 binding the UPnP service), driven
 * by a controller over loopback: SSDP, the description, SOAP actions and GENA events.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRendererTest {

    private static final String NAME = "Living Room TV";
    private static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>%s</dc:title>%s<upnp:class>%s</upnp:class>"
            + "<res protocolInfo=\"http-get:*:%s:*\">%s</res></item></DIDL-Lite>";

    private final List<Object> opened = new ArrayList<>();
    private final List<String> playerActions = new ArrayList<>();
    private ServiceController<AndroidUpnpServiceImpl> service;
    private PlayBroadcastReceiver receiver;
    private String base;
    private String description;

    @Before
    public void setUp() throws Exception {
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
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
        service = Robolectric.buildService(AndroidUpnpServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), service.get().onBind(new Intent()));
        DlnaServerManager.getInstance().start3();
        for (int i = 0; i < 100 && !DlnaServerManager.getInstance().isConnected(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(DlnaServerManager.getInstance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        if (receiver != null) {
            DlnaReceiver.getInstance().getContext().unregisterReceiver(receiver);
        }
        if (DlnaServerManager.getInstance().isConnected()) {
            DlnaServerManager.getInstance().stopUpnp();
        }
        // the stop thread ends the renderer's event thread just before it unbinds
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("wxdlnaLastChange"))) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        service.destroy();
    }

    private static NetworkInterface loopback() throws Exception {
        return NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
    }

    /** Finds the renderer by M-SEARCH and reads its description; returns the SSDP answer. */
    private String discover() throws Exception {
        try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress("127.0.0.1", 0))) {
            socket.setNetworkInterface(loopback());
            socket.setSoTimeout(5000);
            byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
                    + "MX: 1\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName("239.255.255.250"), 1900));
            DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
            socket.receive(answer);
            String text = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII);
            Matcher location = Pattern.compile("(?i)LOCATION:\\s*(http://[^/]+)(\\S*)").matcher(text);
            assertTrue(text, location.find());
            base = location.group(1);
            description = http("GET", base + location.group(2), null, null)[1];
            return text;
        }
    }

    private String url(String service, String tag) {
        Matcher m = Pattern.compile("<serviceType>urn:schemas-upnp-org:service:" + service
                + ":1</serviceType>.*?<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(description);
        assertTrue(m.find());
        return base + m.group(1);
    }

    private static String[] http(String method, String url, String soapAction, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            c.setRequestProperty("SOAPACTION", "\"" + soapAction + "\"");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String[]{String.valueOf(code), bytes.toString("UTF-8")};
    }

    private String[] soap(String service, String action, String args) throws Exception {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                + " xmlns:u=\"" + type + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + "></s:Body></s:Envelope>";
        String[] response = http("POST", url(service, "controlURL"), type + "#" + action, body);
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    private static String escape(String xml) {
        return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String[] push(String uri, String title, String extra, String upnpClass, String mime) throws Exception {
        String didl = String.format(DIDL, title, extra, upnpClass, mime, uri);
        String[] set = soap("AVTransport", "SetAVTransportURI",
                "<CurrentURI>" + uri + "</CurrentURI><CurrentURIMetaData>" + escape(didl) + "</CurrentURIMetaData>");
        if (!"200".equals(set[0])) {
            return set;
        }
        return soap("AVTransport", "Play", "<Speed>1</Speed>");
    }

    @Test
    public void searchIsAnsweredWithTheDescriptionOfTheNamedRenderer() throws Exception {
        String answer = discover();

        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
        assertTrue(answer, answer.contains("urn:schemas-upnp-org:device:MediaRenderer:1"));
        assertTrue(description, description.contains("<friendlyName>" + NAME + "</friendlyName>"));
        for (String service : new String[]{"AVTransport", "RenderingControl", "ConnectionManager"}) {
            assertTrue(service, description.contains("urn:schemas-upnp-org:service:" + service + ":1"));
        }
    }

    @Test
    public void pushedVideoAudioAndImageOpenTheirPlayers() throws Exception {
        discover();

        assertEquals("200", push("http://127.0.0.1:8080/movie.mp4", "Movie",
                "<upnp:albumArtURI>http://127.0.0.1:8080/movie.jpg</upnp:albumArtURI>",
                "object.item.videoItem.movie", "video/mp4")[0]);
        assertEquals("200", push("http://127.0.0.1:8080/song.mp3", "Song",
                "<upnp:artist>Singer</upnp:artist><upnp:album>Album</upnp:album>",
                "object.item.audioItem.musicTrack", "audio/mpeg")[0]);
        assertEquals("200", push("http://127.0.0.1:8080/photo.jpg", "Photo", "",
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
        assertTrue(soap("AVTransport", "GetTransportInfo", "")[1].contains(">PLAYING<"));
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
        discover();
        push("http://127.0.0.1:8080/movie.mp4", "Movie", "", "object.item.videoItem", "video/mp4");

        assertEquals("200", soap("AVTransport", "Pause", "")[0]);
        assertTrue(soap("AVTransport", "GetTransportInfo", "")[1].contains(">PAUSED_PLAYBACK<"));
        soap("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>0:01:02.500</Target>");
        soap("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>50</DesiredVolume>");
        soap("AVTransport", "Play", "<Speed>1</Speed>");
        assertEquals("[pause, seek 62000, volume 0.5, play]", playerActions.toString());

        // the player's progress tick
        MediaClientController.getInstance().seekTo(61000);
        MediaClientController.getInstance().setPosition(120000);
        String position = soap("AVTransport", "GetPositionInfo", "")[1];
        assertTrue(position, position.contains("<RelTime>00:01:01</RelTime>"));
        assertTrue(position, position.contains("<TrackDuration>00:02:00</TrackDuration>"));
    }

    @Test
    public void badUriAndUnknownClassAreUpnpErrors() throws Exception {
        discover();

        String[] badUri = soap("AVTransport", "SetAVTransportURI",
                "<CurrentURI>movie.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
        String[] unknown = push("http://127.0.0.1:8080/a.txt", "Text", "", "object.item.textItem", "text/plain");
        String[] playNothing = soap("AVTransport", "Play", "<Speed>1</Speed>");

        assertEquals("500", badUri[0]);
        assertTrue(badUri[1], badUri[1].contains("<errorCode>600</errorCode>"));
        assertEquals("500", unknown[0]);
        assertTrue(unknown[1], unknown[1].contains("<errorCode>714</errorCode>"));
        assertTrue(playNothing[1], playNothing[1].contains("<errorCode>"));
        assertTrue(opened.isEmpty());
    }

    @Test
    public void subscribedControllerGetsLastChange() throws Exception {
        discover();
        try (ServerSocket events = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            events.setSoTimeout(5000);
            // HttpURLConnection refuses SUBSCRIBE, so the request goes over a plain socket
            String request = "SUBSCRIBE " + new URL(url("AVTransport", "eventSubURL")).getPath() + " HTTP/1.1\r\n"
                    + "HOST: " + base.substring(7) + "\r\nCALLBACK: <http://127.0.0.1:" + events.getLocalPort()
                    + "/ev>\r\nNT: upnp:event\r\nTIMEOUT: Second-300\r\nContent-Length: 0\r\n\r\n";
            String[] hostPort = base.substring(7).split(":");
            try (Socket s = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
                s.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
                String answer = readHttp(s);
                assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
            }
            readNotify(events); // initial event
            Thread.sleep(300); // jUPnP drops a LastChange sent within 200 ms of the previous event
            push("http://127.0.0.1:8080/song.mp3", "Song", "", "object.item.audioItem", "audio/mpeg");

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
            group.joinGroup(new InetSocketAddress("239.255.255.250", 1900), loopback());
            group.setSoTimeout(5000);
            String udn = discover().replaceAll("(?s).*USN:\\s*(uuid:[^:\\s]+).*", "$1");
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
}
