package com.pelnemex.dlnasdk.dmr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelnemex.dlnasdk.manager.DlnaServerManager;

import org.jupnp.android.AndroidUpnpServiceImpl;
import org.robolectric.Robolectric;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A DLNA controller over loopback for the renderer's tests: it lets the app's bindService reach
 * the UPnP service (as the Android host would), finds the renderer by SSDP and sends SOAP actions.
 */
public class LoopbackController {

    public static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>%s</dc:title>%s<upnp:class>%s</upnp:class>"
            + "<res protocolInfo=\"http-get:*:%s:*\">%s</res></item></DIDL-Lite>";

    private ServiceController<AndroidUpnpServiceImpl> service;
    private String base;
    private String description;

    /** Before the app binds: the stack on loopback, and the binder its bindService gets. */
    public void serveBinding(Application app) {
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
        service = Robolectric.buildService(AndroidUpnpServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), service.get().onBind(new Intent()));
    }

    public void awaitConnected() throws Exception {
        for (int i = 0; i < 100 && !DlnaServerManager.getInstance().isConnected(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(DlnaServerManager.getInstance().isConnected());
    }

    /** Stops the renderer if the test didn't, waits for the stop thread, ends the service. */
    public void stop() throws Exception {
        if (DlnaServerManager.getInstance().isConnected()) {
            DlnaServerManager.getInstance().stopUpnp();
        }
        // the stop thread ends the renderer's event thread just before it unbinds
        boolean ended = lastChangeEnds();
        Thread.sleep(100);
        service.destroy();
        assertTrue("the renderer's LastChange thread outlived the stop", ended);
    }

    /** Waits up to five seconds for the renderer's event thread to end. */
    public static boolean lastChangeEnds() throws InterruptedException {
        for (int i = 0; i < 250 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("wxdlnaLastChange")); i++) {
            Thread.sleep(20);
        }
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("wxdlnaLastChange"));
    }

    public String base() {
        return base;
    }

    public String description() {
        return description;
    }

    public static NetworkInterface loopback() throws Exception {
        return NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
    }

    /** Finds the renderer by M-SEARCH and reads its description; returns the SSDP answer. */
    public String discover() throws Exception {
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

    public String url(String service, String tag) {
        Matcher m = Pattern.compile("<serviceType>urn:schemas-upnp-org:service:" + service
                + ":1</serviceType>.*?<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(description);
        assertTrue(m.find());
        return base + m.group(1);
    }

    public static String[] http(String method, String url, String soapAction, String body) throws Exception {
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

    public String[] soap(String service, String action, String args) throws Exception {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                + " xmlns:u=\"" + type + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + "></s:Body></s:Envelope>";
        String[] response = http("POST", url(service, "controlURL"), type + "#" + action, body);
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    public static String escape(String xml) {
        return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String[] push(String uri, String title, String extra, String upnpClass, String mime) throws Exception {
        String didl = String.format(DIDL, title, extra, upnpClass, mime, uri);
        String[] set = soap("AVTransport", "SetAVTransportURI",
                "<CurrentURI>" + uri + "</CurrentURI><CurrentURIMetaData>" + escape(didl) + "</CurrentURIMetaData>");
        if (!"200".equals(set[0])) {
            return set;
        }
        return soap("AVTransport", "Play", "<Speed>1</Speed>");
    }
}
