// Stands in for the Jalveno app's backend server (the real one can't be had here).
// This file: start/stop, the HTTP plumbing (form + multipart parsing, envelope, errors), uploads,
// the Pusher channel authorizer (/broadcasting/auth) and main().
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JalvenoServer {
    public final State state = new State();
    public final String pusherKey, pusherSecret;
    /** Every Pusher event triggered so far, as sent: {"event","channel","data"}. */
    public final List<JsonObject> pusherLog = Collections.synchronizedList(new ArrayList<>());
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final String systemHash = state.hex(8);
    private final Api api = new Api(this);
    private HttpServer http;
    private ExecutorService pool;
    PusherServer ws;

    private JalvenoServer(String key, String secret) { pusherKey = key; pusherSecret = secret; }

    /** HTTP on {@code port} (0 = any free port), the Pusher websocket on a free port. */
    public static JalvenoServer start(int port) { return start(port, 0); }

    public static JalvenoServer start(int port, int wsPort) { return start(port, wsPort, "YOUR_PUSHER_APP_KEY", "stand-in-secret"); }

    public static JalvenoServer start(int port, int wsPort, String pusherKey, String pusherSecret) {
        JalvenoServer s = new JalvenoServer(pusherKey, pusherSecret);
        try {
            s.http = HttpServer.create(new InetSocketAddress(port), 0);
            s.pool = Executors.newCachedThreadPool();
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::handle);
            s.http.start();
            s.ws = new PusherServer(s, wsPort);
            s.ws.startAndWait();
        } catch (Exception e) {
            s.stop();
            throw new IllegalStateException("cannot start stand-in server", e);
        }
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public int wsPort() { return ws.boundPort(); }
    /** What the app's base URLs should be replaced with. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }
    /** User ids currently subscribed to a Pusher channel. */
    public Set<String> pusherMembers(String channel) { return ws.members(channel); }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (ws != null) try { ws.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 6001;
        JalvenoServer s = start(port, wsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Jalveno stand-in: http://0.0.0.0:" + s.port() + "/api/  pusher ws://0.0.0.0:" + s.wsPort()
                + "/app/" + s.pusherKey + "  authorizer http://0.0.0.0:" + s.port() + "/broadcasting/auth");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    static final class ApiError extends RuntimeException {
        final int status;
        ApiError(String m) { this(m, 200); }
        ApiError(String m, int status) { super(m); this.status = status; }
    }

    /** A reply with extra top-level keys next to the envelope (team_cycle/vote-choose, pick: "status"). */
    static final class Top {
        final JsonObject top; final JsonElement response;
        Top(JsonObject top, JsonElement response) { this.top = top; this.response = response; }
    }

    static final class Req {
        String method, path, token, base;
        String[] segs;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, State.Upload> files = new LinkedHashMap<>();
        List<String> vars = new ArrayList<>();
        State.User me;

        boolean on(String m, String pattern) {
            String[] ps = pattern.split("/");
            if (!m.equals(method) || ps.length != segs.length) return false;
            List<String> v = new ArrayList<>();
            for (int i = 0; i < ps.length; i++)
                if (ps[i].equals("*")) v.add(segs[i]);
                else if (!ps[i].equals(segs[i])) return false;
            vars = v;
            return true;
        }
        String opt(String k) { String v = p.get(k); return v == null ? null : v.trim(); }
        boolean has(String k) { String v = opt(k); return v != null && !v.isEmpty(); }
        String req(String k) {
            if (!has(k)) throw new ApiError("فیلد " + k + " الزامی است");
            return opt(k);
        }
        long num(String k) { return Api.parseLong(req(k), k); }
        long num(String k, long dflt) { return has(k) ? num(k) : dflt; }
        int vi(int i) { return (int) Api.parseLong(vars.get(i), "id"); }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        byte[] raw = null;
        Req r = new Req();
        try {
            String path = ex.getRequestURI().getPath();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            byte[] body = ex.getRequestBody().readAllBytes();
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            parseBody(ex.getRequestHeaders().get("Content-Type"), body, r);
            for (String a : ex.getRequestHeaders().getOrDefault("Authorization", List.of())) {
                Matcher m = Pattern.compile("Bearer\\s+(\\S+)").matcher(a);
                if (m.find() && !m.group(1).equals("null")) r.token = m.group(1);
            }
            r.me = state.userForToken(r.token);
            if (path.startsWith("/uploads/") || path.startsWith("/pay/")) {
                serveRaw(ex, path);
                return;
            }
            String rel = path.replaceFirst("^/+", "");
            if (rel.startsWith("api/")) rel = rel.substring(4);
            rel = rel.trim().replaceAll("/+$", "").replaceAll("\\s*/\\s*", "/");
            r.path = rel;
            r.segs = rel.split("/");
            if (rel.equals("broadcasting/auth")) {
                raw = broadcastingAuth(r);
                send(ex, 200, raw);
                return;
            }
            Object res;
            synchronized (state) { res = api.handle(r); }
            out = envelope(r.me);
            if (res instanceof Top) {
                for (Map.Entry<String, JsonElement> e : ((Top) res).top.entrySet()) out.add(e.getKey(), e.getValue());
                res = ((Top) res).response;
            }
            out.add("response", alias((JsonElement) res));
        } catch (ApiError e) {
            status = e.status;
            out = envelope(r.me);
            out.add("response", o("message", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope(r.me);
            out.add("response", o("message", "خطای سرور: " + e));
        }
        send(ex, status, GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject envelope(State.User me) {
        return o("system_hash", systemHash, "user_hash", me == null ? null : Integer.toHexString(("u" + me.id + me.mobile).hashCode()));
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException { send(ex, status, b, "application/json; charset=utf-8"); }

    private static void send(HttpExchange ex, int status, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** Uploaded avatars (/uploads/users/avatars/<name>, /uploads/contacts/avatars/<name>) and the deposit pay page. */
    private void serveRaw(HttpExchange ex, String path) throws IOException {
        State.Upload u;
        synchronized (state) { u = state.files.get(path.replaceFirst("^/uploads/", "")); }
        if (path.startsWith("/pay/")) send(ex, 200, ("invoice " + path.substring(5) + " paid").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        else if (u == null) send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        else send(ex, 200, u.data, u.contentType == null ? "application/octet-stream" : u.contentType);
    }

    /** Laravel-style channel authorizer for the Pusher client's HttpAuthorizer. */
    private byte[] broadcastingAuth(Req r) {
        String socketId = r.opt("socket_id"), channel = r.opt("channel_name");
        State.User u;
        JsonObject info;
        synchronized (state) {
            u = r.me;
            info = u == null ? null : o("id", u.id, "fullname", u.fullname, "avatar", Api.url(r, "users", u.avatar));
        }
        // Any signed-in user gets a signature here for any private- or presence- channel name.
        // Laravel's authorizer signs only channels whose registered authorization callback accepts
        // the user, and returns 403 for all others.
        if (u == null) throw new ApiError("Unauthenticated.", 403);
        if (socketId == null || channel == null || !channel.matches("(private|presence)-.+"))
            throw new ApiError("socket_id and a private- or presence- channel_name are required", 403);
        JsonObject reply = new JsonObject();
        String channelData = null;
        if (channel.startsWith("presence-")) channelData = GSON.toJson(o("user_id", String.valueOf(u.id), "user_info", info));
        reply.addProperty("auth", pusherKey + ":" + sign(socketId, channel, channelData));
        if (channelData != null) reply.addProperty("channel_data", channelData);
        return GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    /** HMAC-SHA256 hex of "socket_id:channel[:channel_data]" with the app secret, as Pusher signs. */
    String sign(String socketId, String channel, String channelData) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(pusherSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal((socketId + ":" + channel + (channelData == null ? "" : ":" + channelData)).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : h) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ------------------------------------------------------------------ request bodies

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            into.put(k, v);
        }
    }
    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Form or multipart; the app may send two Content-Type headers (its own form one and the body's). */
    private static void parseBody(List<String> cts, byte[] body, Req r) {
        if (body.length == 0) return;
        String ct = cts == null ? "" : String.join(",", cts);
        Matcher m = Pattern.compile("boundary=\"?([^\";,\\s]+)").matcher(ct);
        if (m.find()) multipart(body, m.group(1), r);
        else parseQuery(new String(body, StandardCharsets.ISO_8859_1).trim(), r.p);
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\""), FILE = Pattern.compile("[;\\s]filename=\"([^\"]*)\""),
            TYPE = Pattern.compile("(?im)^content-type:\\s*(.+)$");

    static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            start = s.indexOf("\r\n", start);
            if (start < 0) break;
            start += 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int he = part.indexOf("\r\n\r\n");
            String head = he < 0 ? part : part.substring(0, he), content = he < 0 ? "" : part.substring(he + 4);
            Matcher n = NAME.matcher(head), f = FILE.matcher(head), t = TYPE.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    State.Upload u = new State.Upload();
                    u.name = new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    u.contentType = t.find() ? t.group(1).trim() : null;
                    u.data = content.getBytes(StandardCharsets.ISO_8859_1);
                    r.files.put(n.group(1), u);
                } else r.p.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    /** Object from key/value pairs; values may be JsonElement, Number, String, Boolean, Collection or null. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], j(kv[i + 1]));
        return j;
    }
    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    /**
     * Several reply classes are missing from the app or map Kotlin names without @SerializedName,
     * so every snake_case key is also sent in camelCase (user_id and userId). Gson ignores the unused one.
     */
    static JsonElement alias(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) alias(x);
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : new ArrayList<>(o.entrySet())) {
                alias(en.getValue());
                String k = en.getKey();
                if (k.indexOf('_') > 0) {
                    StringBuilder c = new StringBuilder();
                    boolean up = false;
                    for (char ch : k.toCharArray())
                        if (ch == '_') up = true;
                        else { c.append(up ? Character.toUpperCase(ch) : ch); up = false; }
                    if (!o.has(c.toString())) o.add(c.toString(), en.getValue());
                }
            }
        }
        return e;
    }
}
