// Local replacement of the app's backend server (stand-in, test class path only): HTTP plumbing: envelope, routing, tokens.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local replacement of the app's backend server, on the loopback address only (JDK HTTP
 * server, Gson). Every API answer is HTTP 200 with the envelope
 * {"meta":{"success":..,"message":..},"data":..}; pages, images and the two plain-object
 * endpoints answer without it. Routes match whole path segments; what follows the matched
 * prefix are the handler's arguments (empty segments kept). Requests are handled one at a time.
 */
public class LocalServer {

    /** One route's work: returns the data (a JsonElement, String, Boolean, Number, null or a Raw). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure answer: success false with this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** An answer sent as it is, without the envelope. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Raw json(JsonElement e) {
            return new Raw("application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Raw html(String text) {
            return new Raw("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request as the handlers see it. */
    static class Req {
        final State st;
        final List<String> args;
        final Map<String, String> query;
        final JsonElement body;
        final String token;

        Req(State st, List<String> args, Map<String, String> query, JsonElement body, String token) {
            this.st = st;
            this.args = args;
            this.query = query;
            this.body = body;
            this.token = token == null ? "" : token;
        }

        /** The i-th path segment after the route, "" when missing. */
        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        JsonObject body() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** The logged-in user of the X-token header, or null. */
        JsonObject tokenUser() {
            String id = st.tokens.get(token);
            return id == null ? null : st.userById(id);
        }

        /** The logged-in user; no token → "请先登录", an unknown one → TOKENINVALID. */
        JsonObject user() {
            if (token.isEmpty()) {
                throw new Fail("请先登录");
            }
            JsonObject u = tokenUser();
            if (u == null) {
                throw new Fail("TOKENINVALID");
            }
            return u;
        }

        /** The logged-in user, who must be the user the request names. */
        JsonObject user(String userId) {
            JsonObject u = user();
            if (!State.s(u, "id").equals(userId)) {
                throw new Fail("用户信息不符");
            }
            return u;
        }
    }

    private final HttpServer http;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    /** A path whose next request gets the answer below instead of its route's, or null. */
    private volatile String nextPath;
    private volatile String nextData;
    /** Requests each route has had, by its path. */
    private final Map<String, Integer> hits = new HashMap<>();

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State(baseUrl());
        AccountApi.register(this);
        CatalogApi.register(this);
        PersonApi.register(this);
        CartApi.register(this);
        AddressApi.register(this);
        OrderApi.register(this);
        CouponApi.register(this);
        StoreApi.register(this);
        StockApi.register(this);
        PageApi.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 and a free port, with the seed data loaded fresh. */
    public static LocalServer start() throws IOException {
        return new LocalServer(0);
    }

    /** The same on a given port (0: a free one). */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new LocalServer(Integer.parseInt(args[0])).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last code "sent" to that phone, or null. */
    public String smsCode(String tel) {
        synchronized (state) {
            return state.smsCodes.get(tel);
        }
    }

    /** How many requests the route of that path ("/read/add") has had. */
    public int hits(String path) {
        synchronized (state) {
            return hits.getOrDefault(path, 0);
        }
    }

    public State state() {
        return state;
    }

    /**
     * Answers the next request under that path with this data (JSON), or with a failure when it is
     * null, as a server in trouble or with nothing to list does.
     */
    public void answerNext(String path, String data) {
        nextData = data;
        nextPath = path;
    }

    public void stop() {
        http.stop(0);
    }

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            List<String> segs = new ArrayList<>();
            String raw = ex.getRequestURI().getRawPath();
            for (String seg : raw.substring(1).split("/", -1)) {
                segs.add(decode(seg));
            }
            Handler handler = null;
            int n = segs.size();
            for (; n > 0 && handler == null; n--) {
                handler = routes.get("/" + String.join("/", segs.subList(0, n)));
            }
            Map<String, String> query = new HashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            if (nextPath != null && raw.startsWith(nextPath)) {
                nextPath = null;
                if (nextData == null) {
                    throw new Fail("服务器错误");
                }
                out = envelope(true, "ok", JsonParser.parseString(nextData));
            } else if (handler == null) {
                out = envelope(false, "接口不存在", null);
            } else {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonElement body;
                try {
                    body = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    body = JsonNull.INSTANCE;
                }
                Req req = new Req(state, new ArrayList<>(segs.subList(n + 1, segs.size())), query, body,
                        ex.getRequestHeaders().getFirst("X-token"));
                Object data;
                synchronized (state) {
                    hits.merge("/" + String.join("/", segs.subList(0, n + 1)), 1, Integer::sum);
                    data = handler.handle(req);
                }
                out = data instanceof Raw ? (Raw) data : envelope(true, "ok", data);
            }
        } catch (Fail f) {
            out = envelope(false, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(false, "服务器错误", null);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(200, out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private static Raw envelope(boolean success, String message, Object data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("success", success);
        meta.addProperty("message", message);
        JsonObject env = new JsonObject();
        env.add("meta", meta);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return Raw.json(env);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) {
            out.write(buf, 0, k);
        }
        return out.toByteArray();
    }
}
