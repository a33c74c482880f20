// Part of the replacement backend stand-in (not the real server): HTTP API, web pages, images and socket.io chat.
package com.welrinia.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement server: the JSON API under /api/v1 (see Api), a few web pages and images on the
 * same port, and the session chat socket.io server on the port after it.
 */
public class ReplacementServer {

    /** One API call as the handlers see it. */
    public static class Req {
        public String method, path, fullPath;
        public Map<String, String> query = new HashMap<>();
        public JSONObject body;
        public JSONObject user;
        public int eventId;
        public List<String> params = new ArrayList<>();
        HttpExchange ex;

        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        public String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        public int qInt(String name, int fallback) {
            return Store.toInt(query.get(name), fallback);
        }

        public int param(int i) {
            return Store.toInt(params.get(i), -1);
        }

        public int me() {
            return user.optInt("id");
        }
    }

    /** A reply: data and/or message; status -1 only for "Session already joined". */
    public static class Out {
        int status;
        Object data;
        String message;
        JSONObject extra;

        Out(int status, Object data, String message) {
            this.status = status;
            this.data = data;
            this.message = message;
        }
    }

    /** An error reply: {"status":1,"error":[{code, message}]} with an HTTP status. */
    public static class ApiError extends RuntimeException {
        final int http;
        final String code;

        public ApiError(int http, String code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    /** A route's handler; may throw (Android's org.json throws checked JSONExceptions). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        String method;
        Pattern pattern;
        boolean open;
        Handler handler;
    }

    private final List<Route> mRoutes = new ArrayList<>();
    private HttpServer mHttp;
    private SocketIOServer mSocket;
    private int mPort;
    private volatile Store mStore;

    public static ReplacementServer start(int port) {
        ReplacementServer server = new ReplacementServer();
        try {
            server.begin(port);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public int port() {
        return mPort;
    }

    public String url() {
        return "http://127.0.0.1:" + mPort;
    }

    /** Back to the seeded state (a new store with the routes bound to it): each test starts there. */
    public void reset() {
        synchronized (mRoutes) {
            mRoutes.clear();
            try {
                mStore = new Store(url());
                Api.register(this, mStore);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The server's state, for tests to read (find a user by email, list posts, ...). */
    public Store store() {
        return mStore;
    }

    public void stop() {
        if (mSocket != null) mSocket.stop();
        if (mHttp != null) mHttp.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = start(Integer.getInteger("welrinia.port", 8080));
        System.out.println("Welrinia replacement server listening on " + server.url()
                + " (socket.io on port " + (server.port() + 1) + ")");
        Thread.currentThread().join();
    }

    private void begin(int port) throws Exception {
        while (port == 0) {
            try (ServerSocket a = new ServerSocket(0)) {
                int p = a.getLocalPort();
                try (ServerSocket b = new ServerSocket(p + 1)) {
                    port = p;
                } catch (IOException busy) {
                    // try another pair
                }
            }
        }
        mPort = port;
        mStore = new Store(url());
        Api.register(this, mStore);
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "welrinia-http");
            t.setDaemon(true);
            return t;
        }));
        mHttp.createContext("/", this::handle);
        mHttp.start();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port + 1);
        config.getSocketConfig().setReuseAddress(true);
        mSocket = new FastStopServer(config);
        mSocket.addEventListener("subscribe", Map.class,
                (client, data, ack) -> client.joinRoom(String.valueOf(data.get("room"))));
        try {
            mSocket.start();
        } catch (Exception e) { // netty rethrows the BindException unchecked
            mHttp.stop(0);
            throw new IllegalStateException("socket.io port " + (port + 1) + " is busy", e);
        }
    }

    /** Sends a socket.io event to every client in a room (session chat, api.md §15). */
    void emit(String room, String event, JSONObject payload) {
        mSocket.getRoomOperations(room).sendEvent(event, Store.toMap(payload));
    }

    /** Adds a route; {x} in the path matches one path segment. open = no token needed. */
    void on(String method, String path, boolean open, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
        r.open = open;
        r.handler = handler;
        mRoutes.add(r);
    }

    void on(String method, String path, Handler handler) {
        on(method, path, false, handler);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/v1")) {
                api(ex, path.substring(7));
            } else {
                web(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    error("server_error", "Something went wrong on the server").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String rawPath) throws Exception {
        Req req = new Req();
        req.ex = ex;
        req.method = ex.getRequestMethod();
        String rawQuery = ex.getRequestURI().getRawQuery();
        req.fullPath = rawPath + (rawQuery == null ? "" : "?" + rawQuery);
        if (rawQuery == null && rawPath.length() > 1 && rawPath.endsWith("/")) {
            req.fullPath = rawPath.substring(0, rawPath.length() - 1);
        }
        req.path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (req.path.length() > 1 && req.path.endsWith("/")) req.path = req.path.substring(0, req.path.length() - 1);
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                req.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        try {
            req.body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        } catch (Exception badJson) {
            req.body = new JSONObject();
        }
        int code = 200;
        String reply;
        Out out = null;
        try {
            synchronized (mRoutes) {
                Route route = null;
                for (Route r : mRoutes) {
                    Matcher m = r.pattern.matcher(req.path);
                    if (r.method.equals(req.method) && m.matches()) {
                        route = r;
                        for (int i = 1; i <= m.groupCount(); i++) req.params.add(m.group(i));
                        break;
                    }
                }
                if (route == null) throw new ApiError(404, "not_found", "No such endpoint: " + req.method + " " + req.path);
                req.user = mStore.userByToken(req.header("Authentication-token"));
                if (req.user == null && !route.open) {
                    throw new ApiError(401, "unauthorized", "You need to sign in or sign up before continuing.");
                }
                req.eventId = mStore.eventId(req.header("event-id"));
                Object result = route.handler.handle(req);
                out = result instanceof Out ? (Out) result
                        : result instanceof String ? new Out(0, null, (String) result) : new Out(0, result, "Success");
            }
            JSONObject res = new JSONObject();
            if (out.data != null) res.put("data", out.data);
            res.put("path", req.fullPath);
            res.put("message", out.message == null ? "Success" : out.message);
            if (out.extra != null) {
                for (java.util.Iterator<String> it = out.extra.keys(); it.hasNext(); ) {
                    String k = it.next();
                    res.put(k, out.extra.opt(k));
                }
            }
            reply = new JSONObject().put("status", out.status).put("result", res).toString();
        } catch (ApiError e) {
            code = e.http;
            reply = error(e.code, e.getMessage());
        }
        send(ex, code, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    static String error(String code, String message) {
        return "{\"status\":1,\"error\":[{\"code\":" + JSONObject.quote(code) + ",\"message\":" + JSONObject.quote(message) + "}]}";
    }

    /** Non-API URLs: images, uploads, QR codes, files, the map page and the registration page. */
    private void web(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if (path.equals("/images/placeholder.png")) {
            send(ex, 200, "image/png", Store.placeholderPng());
        } else if ((m = Pattern.compile("/uploads/(\\d+)\\.jpg").matcher(path)).matches()
                && mStore.upload(Integer.parseInt(m.group(1))) != null) {
            send(ex, 200, "image/jpeg", mStore.upload(Integer.parseInt(m.group(1))));
        } else if ((m = Pattern.compile("/qr/(\\d+)\\.png").matcher(path)).matches()) {
            send(ex, 200, "image/png", Store.qrPng("{\"id\": " + m.group(1) + "}"));
        } else if (path.equals("/mobile_map")) {
            String q = ex.getRequestURI().getQuery();
            html(ex, "Event map", "<p>Map of the venue for " + Store.esc(q == null ? "" : q) + ".</p>"
                    + "<ul><li>Main Hall</li><li>Room A</li><li>Room B</li><li>Expo Hall</li></ul>");
        } else if ((m = Pattern.compile("/rtegister/(\\d+)/?").matcher(path)).matches()) {
            html(ex, "Register", "<p>Registration for event " + m.group(1) + " is open.</p>");
        } else if (path.startsWith("/files/")) {
            html(ex, "Document", "<p>" + Store.esc(path.substring(7)) + "</p>");
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void html(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    /** netty's graceful shutdown waits 2 s per group; this one shuts them down at once. */
    static class FastStopServer extends SocketIOServer {
        FastStopServer(Configuration c) {
            super(c);
        }

        @Override
        public void stop() {
            for (String f : new String[]{"bossGroup", "workerGroup"}) {
                try {
                    Field fld = SocketIOServer.class.getDeclaredField(f);
                    fld.setAccessible(true);
                    Object group = fld.get(this);
                    if (group != null) ((io.netty.channel.EventLoopGroup) group).shutdownGracefully(0, 1, TimeUnit.SECONDS);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.stop();
        }
    }
}
