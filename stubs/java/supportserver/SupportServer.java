package supportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the support server and the receiver SDK's licence server, which can't be had: a
 * loopback HTTP server that the support.server setting points the app at.
 * <ul>
 * <li>GET /base/support/v2/client/updates/{appId}?version=...: answers from the data file
 * (updates.json beside this file): the entry for appId when its version is newer than the asked
 * one, else status 17101 (already the newest) or 17108 (unknown product).</li>
 * <li>POST /base/support/v2/feedbacks (form or multipart): stores the fields (fields.json) and
 * each file in a new folder under the feedback dir, and answers status 200.</li>
 * <li>POST /base/sdk/v1/codes (licence activation): always refused, HTTP 403.</li>
 * </ul>
 * Run alone: java supportserver.SupportServer PORT [DATA_FILE] [FEEDBACK_DIR].
 */
public class SupportServer {
    private final HttpServer server;
    private final File dataFile;
    private final File feedbackDir;
    private final AtomicInteger feedbackCount = new AtomicInteger();

    public SupportServer(int port, File dataFile, File feedbackDir) throws IOException {
        this.dataFile = dataFile;
        this.feedbackDir = feedbackDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/base/support/v2/client/updates/", this::update);
        server.createContext("/base/support/v2/feedbacks", this::feedback);
        server.createContext("/base/sdk/v1/codes", exchange ->
                answer(exchange, 403, reply(403, "activation refused")));
        server.createContext("/", exchange ->
                answer(exchange, 404, reply(404, "not found")));
    }

    public SupportServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void update(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String appId = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        JSONObject all;
        try {
            all = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        JSONObject entry = all.optJSONObject(appId);
        JSONObject reply;
        if (entry == null) {
            reply = reply(17108, "unknown product " + appId);
        } else if (compareVersions(entry.optString("version"), query.get("version")) > 0) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("status", 200);
            map.put("message", "success");
            map.put("data", entry);
            reply = new JSONObject(map);
        } else {
            reply = reply(17101, "already the newest version");
        }
        answer(exchange, 200, reply);
    }

    /**
     * Compares dotted versions number by number: "2.10" is newer than "2.9"; a missing version is
     * the oldest.
     */
    static int compareVersions(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return Integer.compare(x.length, y.length);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void feedback(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, reply(405, "POST only"));
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        File dir = new File(feedbackDir, "feedback-" + feedbackCount.incrementAndGet());
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("can't make " + dir);
        }
        Map<String, String> fields;
        if (type != null && type.startsWith("multipart/form-data")) {
            fields = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), dir);
        } else {
            fields = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        Files.write(new File(dir, "fields.json").toPath(), new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8));
        answer(exchange, 200, reply(200, "success"));
    }

    /**
     * Splits a multipart body on its boundary: a part with a filename is written to dir under
     * that name, the others become fields.
     */
    private static Map<String, String> parseMultipart(byte[] body, String boundary, File dir) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the boundary
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the boundary
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                try (OutputStream out = new FileOutputStream(new File(dir, new File(filename).getName()))) {
                    out.write(body, contentStart, contentEnd - contentStart);
                }
            } else if (name != null) {
                fields.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return fields;
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject reply(int status, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("message", message);
        return new JSONObject(map);
    }

    private static void answer(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File data = new File(args.length > 1 ? args[1] : "stubs/java/supportserver/updates.json");
        File feedback = new File(args.length > 2 ? args[2] : "target/feedback");
        new SupportServer(port, data, feedback).start();
        System.out.println("support server on 127.0.0.1:" + port);
    }
}
