// Stands in for the Jalveno app's backend server (the real one can't be had here).
// This file: a Pusher-protocol websocket (as com.pusher:pusher-java-client 2.2.1 speaks it) on its own port:
// /app/<key> connect, connection_established, ping/pong, subscribe (signature checked for private-/presence-),
// presence member data, and server-triggered events such as MessageSent on presence-chat.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stubs.server.JalvenoServer.GSON;
import static stubs.server.JalvenoServer.o;

final class PusherServer extends WebSocketServer {
    private final JalvenoServer srv;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    /** channel -> (connection -> presence user id, or "" on other channels) */
    private final Map<String, Map<WebSocket, String>> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> userInfo = new HashMap<>();

    PusherServer(JalvenoServer srv, int port) {
        super(new InetSocketAddress(port));
        this.srv = srv;
        setReuseAddr(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket server did not start");
        if (failure != null) throw failure;
    }

    int boundPort() { return getPort(); }

    @Override public void onStart() { started.countDown(); }

    @Override public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { failure = ex; started.countDown(); }
        else System.err.println("pusher socket error: " + ex);
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake hs) {
        String path = hs.getResourceDescriptor();
        // Only the app key in the path is checked, and the protocol and client query parameters
        // are ignored. Pusher also rejects connections that ask for an unsupported protocol
        // version.
        if (!path.matches("/app/" + java.util.regex.Pattern.quote(srv.pusherKey) + "([?/].*)?")) {
            send(conn, "pusher:error", null, o("code", 4001, "message", "App key not in this app: " + path));
            conn.close(4001, "unknown app key");
            return;
        }
        Random r = srv.state.random;
        String socketId = (100000 + r.nextInt(900000)) + "." + (1000000 + r.nextInt(9000000));
        conn.setAttachment(socketId);
        send(conn, "pusher:connection_established", null, o("socket_id", socketId, "activity_timeout", 120));
    }

    @Override public void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try { m = JsonParser.parseString(text).getAsJsonObject(); } catch (Exception e) { return; }
        String event = m.has("event") ? m.get("event").getAsString() : "";
        JsonElement d = m.get("data");
        JsonObject data = d == null || d.isJsonNull() ? new JsonObject()
                : d.isJsonObject() ? d.getAsJsonObject() : parseObj(d.getAsString());
        String channel = data.has("channel") ? data.get("channel").getAsString() : null;
        switch (event) {
            case "pusher:ping": send(conn, "pusher:pong", null, new JsonObject()); break;
            case "pusher:subscribe": subscribe(conn, channel, data); break;
            case "pusher:unsubscribe": if (channel != null) leave(conn, channel); break;
            default: break;   // client events are not enabled
        }
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (String ch : new ArrayList<>(channelsOf(conn))) leave(conn, ch);
    }

    private synchronized Set<String> channelsOf(WebSocket conn) {
        Set<String> s = new HashSet<>();
        channels.forEach((ch, subs) -> { if (subs.containsKey(conn)) s.add(ch); });
        return s;
    }

    private void subscribe(WebSocket conn, String channel, JsonObject data) {
        if (channel == null) return;
        String userId = "";
        if (channel.startsWith("private-") || channel.startsWith("presence-")) {
            String auth = data.has("auth") ? data.get("auth").getAsString() : "";
            String channelData = data.has("channel_data") ? data.get("channel_data").getAsString() : null;
            String expected = srv.pusherKey + ":" + srv.sign(conn.getAttachment(), channel, channel.startsWith("presence-") ? channelData : null);
            if (!expected.equals(auth)) {
                send(conn, "pusher:error", null, o("code", 4009, "message", "Invalid signature for " + channel));
                return;
            }
            if (channel.startsWith("presence-")) {
                JsonObject cd = parseObj(channelData);
                userId = cd.has("user_id") ? cd.get("user_id").getAsString() : "";
                synchronized (this) { userInfo.put(userId, cd.has("user_info") && cd.get("user_info").isJsonObject() ? cd.getAsJsonObject("user_info") : new JsonObject()); }
            }
        }
        boolean isNew;
        JsonObject presence;
        List<WebSocket> others;
        synchronized (this) {
            // This stub puts no cap on how many distinct users a presence channel may hold. Pusher
            // limits presence channels to 100 members by default.
            Map<WebSocket, String> subs = channels.computeIfAbsent(channel, k -> new LinkedHashMap<>());
            isNew = !subs.containsValue(userId);
            subs.put(conn, userId);
            others = new ArrayList<>(subs.keySet());
            others.remove(conn);
            presence = presence(channel);
        }
        send(conn, "pusher_internal:subscription_succeeded", channel, channel.startsWith("presence-") ? o("presence", presence) : new JsonObject());
        if (channel.startsWith("presence-") && isNew) {
            JsonObject added = o("user_id", userId, "user_info", userInfo.get(userId));
            for (WebSocket w : others) send(w, "pusher_internal:member_added", channel, added);
        }
    }

    private void leave(WebSocket conn, String channel) {
        String userId;
        List<WebSocket> rest;
        synchronized (this) {
            Map<WebSocket, String> subs = channels.get(channel);
            if (subs == null || !subs.containsKey(conn)) return;
            userId = subs.remove(conn);
            if (!channel.startsWith("presence-") || subs.containsValue(userId)) return;
            rest = new ArrayList<>(subs.keySet());
        }
        for (WebSocket w : rest) send(w, "pusher_internal:member_removed", channel, o("user_id", userId));
    }

    private JsonObject presence(String channel) {
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(channels.getOrDefault(channel, Map.of()).values()));
        JsonObject hash = new JsonObject();
        for (String id : ids) hash.add(id, userInfo.getOrDefault(id, new JsonObject()));
        return o("ids", ids, "hash", hash, "count", ids.size());
    }

    synchronized Set<String> members(String channel) {
        return new LinkedHashSet<>(channels.getOrDefault(channel, Map.of()).values());
    }

    /** Sends an event to every subscriber of the channel (as the Pusher HTTP API's trigger would). */
    void trigger(String channel, String event, JsonElement data) {
        List<WebSocket> subs;
        // Event data of any size is delivered here. Pusher's trigger API rejects payloads over its
        // 10 KB message limit.
        synchronized (this) { subs = new ArrayList<>(channels.getOrDefault(channel, Map.of()).keySet()); }
        srv.pusherLog.add(o("event", event, "channel", channel, "data", GSON.toJson(data)));
        for (WebSocket w : subs) send(w, event, channel, data);
    }

    /** Pusher frames carry data as a JSON-encoded string. */
    private static void send(WebSocket w, String event, String channel, JsonElement data) {
        JsonObject f = new JsonObject();
        f.addProperty("event", event);
        if (channel != null) f.addProperty("channel", channel);
        f.addProperty("data", GSON.toJson(data));
        if (w.isOpen()) w.send(GSON.toJson(f));
    }

    private static JsonObject parseObj(String s) {
        try {
            JsonElement e = JsonParser.parseString(s == null ? "{}" : s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) { return new JsonObject(); }
    }
}
