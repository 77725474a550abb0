/*
 * Stand-in for the app's backend server, which can't be had. It listens on loopback only and
 * answers the app's ServerApi calls (GET /api/<id>[/<rest>], form POST /api/<id>, multipart
 * avatar upload) with the JSON shapes the app's callers parse, from a small made-up data set
 * shipped beside it (data/standin/server/*.json). What is posted (accounts, OTPs, carts, orders,
 * bookings) is kept in memory while it runs. Any /img/... answers a small generated solid PNG, and
 * /web/... the web pages the app opens (Endpoints.page).
 * Started in-process by tests and by the app's start command; runnable on its own through main().
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    public static final int DEFAULT_PORT = 8765;

    private static final Pattern API_PATH = Pattern.compile("^/api/(\\d+)(?:/(.*))?$");
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})\\.png$");

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Endpoints endpoints;
    private final Set<Integer> malformed = ConcurrentHashMap.newKeySet();
    private boolean verbose;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        endpoints = new Endpoints();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not listen on port " + port, e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Pays an order, as no payment provider does here; for tests only. */
    public void markPaid(String orderId) throws Exception {
        endpoints.markPaid(orderId);
    }

    /** From now on endpoint id answers 200 with a body that is not JSON, as a broken server might; for tests only. */
    public void answerMalformed(int id) {
        malformed.add(id);
    }

    /** The one OTP the stand-in sends to every phone or email, and accepts back. */
    public static String otp() {
        return Endpoints.OTP;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        server.verbose = true;
        System.out.println("Stand-in server at " + server.baseUrl() + " (OTP " + otp() + ")");
        // The HTTP dispatcher thread keeps the JVM alive until the process is killed.
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int status;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Matcher m = API_PATH.matcher(path);
            if (path.startsWith("/checkout/")) {
                // The payment page of an order: it sends the browser back to the app's result page.
                exchange.getResponseHeaders().set("Location", endpoints.checkoutResult(path.substring(10)).replace("{base}", baseUrl));
                body = new byte[0];
                status = 302;
            } else if (path.startsWith("/img/")) {
                byte[] uploaded = endpoints.uploadedImage(path);
                body = uploaded != null ? uploaded : solidPng(path);
                type = "image/png";
                status = 200;
            } else if (path.startsWith("/web/")) {
                body = endpoints.page(decode(path.substring(5))).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
                type = path.endsWith(".xml") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8";
                status = 200;
            } else if (m.matches() && malformed.contains(Integer.parseInt(m.group(1)))) {
                body = "Service unavailable".getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else if (m.matches()) {
                Request request = new Request(exchange.getRequestMethod(), Integer.parseInt(m.group(1)),
                        m.group(2) == null ? "" : decode(m.group(2)), exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
                JsonElement answer;
                try {
                    answer = endpoints.answer(request);
                    status = 200;
                } catch (Endpoints.Failure f) {
                    answer = f.toJson();
                    status = f.status;
                }
                body = answer.toString().replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new Endpoints.Failure(404, "Not found").toJson().toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("detail", String.valueOf(e));
            body = error.toString().getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A PNG of one colour picked from the path; "...-<w>x<h>.png" sets its size (default 64x64). */
    static byte[] solidPng(String path) {
        int w = 64, h = 64;
        Matcher m = IMAGE_SIZE.matcher(path);
        if (m.find()) {
            w = Math.min(2048, Math.max(1, Integer.parseInt(m.group(1))));
            h = Math.min(2048, Math.max(1, Integer.parseInt(m.group(2))));
        }
        int hash = path.hashCode();
        byte[] rgb = {(byte) (96 + (hash & 0x7f)), (byte) (96 + ((hash >> 8) & 0x7f)), (byte) (96 + ((hash >> 16) & 0x7f))};
        // raw scanlines: filter byte 0, then w RGB pixels
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                System.arraycopy(rgb, 0, raw, y * (1 + 3 * w) + 1 + 3 * x, 3);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", header.array());
        pngChunk(png, "IDAT", deflated.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** One call: method, endpoint id, the path after /api/<id>/, query and body fields. */
    static final class Request {
        final String method;
        final int id;
        final String rest;
        final Map<String, String> params = new HashMap<>();
        /** Multipart file parts: field name and file name to bytes. */
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Request(String method, int id, String rest, String rawQuery, String contentType, byte[] body) {
            this.method = method;
            this.id = id;
            this.rest = rest;
            parseUrlEncoded(rawQuery);
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType, body);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The path after /api/<id>/ split on "/"; part(0) is "" when there is none. */
        String part(int i) {
            String[] parts = rest.split("/");
            return i < parts.length ? parts[i] : "";
        }

        private void parseUrlEncoded(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(String contentType, byte[] body) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!bm.find()) return;
            // ISO-8859-1 keeps one char per byte, so file bytes survive the split unchanged.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1),
                            new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
