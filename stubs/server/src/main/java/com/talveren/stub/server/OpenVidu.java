/*
 * Serves the session and token REST calls and the JSON-RPC socket, keeping sessions, issued tokens
 * and participants in memory under the store's lock. A socket becomes a participant at joinRoom
 * and stops being one at leaveRoom or close; any method other than ping and joinRoom fails with
 * -32602 before a join. Notifications to others are queued by notify and sent only after the
 * caller's own reply, and a failed request discards them.
 */
package com.talveren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.talveren.stub.server.Store.arr;
import static com.talveren.stub.server.Store.bool;
import static com.talveren.stub.server.Store.num;
import static com.talveren.stub.server.Store.obj;
import static com.talveren.stub.server.Store.str;

/**
 * Stand-in for the OpenVidu media server: its REST calls (POST /api/sessions, POST /api/tokens) and its JSON-RPC 2.0
 * websocket (/openvidu). No media flows here: the server is not a WebRTC endpoint, so an SDP offer is answered with
 * a mirrored description, and the signalling (participants, streams, ICE candidates, signals, property changes) is
 * relayed between the participants of a session.
 */
final class OpenVidu implements WebSocket.Endpoint {
    /** A session and its participants by connection id. */
    private static final class Session {
        final String id;
        final long createdAt;
        final Map<String, Participant> participants = new LinkedHashMap<>();

        Session(String id, long createdAt) {
            this.id = id;
            this.createdAt = createdAt;
        }
    }

    private static final class Participant {
        final String connectionId;
        final WebSocket ws;
        final long createdAt;
        final String metadata;
        JsonObject stream;

        Participant(String connectionId, WebSocket ws, long createdAt, String metadata) {
            this.connectionId = connectionId;
            this.ws = ws;
            this.createdAt = createdAt;
            this.metadata = metadata;
        }
    }

    private final Store store;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Tokens issued by /api/tokens: their session and server data. */
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    /** Events raised while a request is handled; they go out after its reply. */
    private final List<Runnable> pending = new ArrayList<>();

    OpenVidu(Store store) {
        this.store = store;
    }

    /** POST /api/sessions and POST /api/tokens. */
    Http.Response rest(Http.Request r) {
        // No Basic authorization is checked here, while the OpenVidu server answers 401 to REST
        // calls made without its secret.
        if (!"POST".equals(r.method)) return Http.Response.text(405, "Method Not Allowed");
        JsonObject body = r.json();
        synchronized (store) {
            if (r.path.endsWith("/sessions")) {
                String id = str(body, "customSessionId");
                if (id == null || id.isEmpty()) id = "ses_" + store.newId().substring(12);
                if (sessions.containsKey(id)) return Http.Response.text(409, "");
                Session s = new Session(id, store.now());
                sessions.put(id, s);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("createdAt", s.createdAt);
                return Http.Response.json(200, o);
            }
            String sessionId = str(body, "session");
            if (sessionId == null || sessionId.isEmpty()) return Http.Response.text(400, "Bad Request");
            // A token for a session nobody created yet opens it, so a late joiner's order does not matter.
            if (!sessions.containsKey(sessionId)) sessions.put(sessionId, new Session(sessionId, store.now()));
            // Unlike the OpenVidu server, which answers 404 to a token request for a session that
            // does not exist, this never refuses one.
            String role = str(body, "role") == null ? "PUBLISHER" : str(body, "role");
            String tokenId = "tok_" + store.newId().substring(8);
            // The host, version and TURN fields in this URL are fixed text, not a running server's
            // address, version or coturn settings.
            String token = "wss://openvidu.example/openvidu?sessionId=" + sessionId + "&token=" + tokenId + "&role=" + role
                    + "&version=2.22.0&coturnIp=127.0.0.1&turnUsername=stub&turnCredential=stub";
            JsonObject record = new JsonObject();
            record.addProperty("session", sessionId);
            record.addProperty("role", role);
            record.addProperty("data", str(body, "data") == null ? "" : str(body, "data"));
            tokens.put(tokenId, record);
            JsonObject o = new JsonObject();
            o.addProperty("id", token);
            o.addProperty("token", token);
            o.addProperty("session", sessionId);
            o.addProperty("role", role);
            o.addProperty("data", str(record, "data"));
            return Http.Response.json(200, o);
        }
    }

    @Override
    public void onOpen(WebSocket ws) {
        // the client speaks first (joinRoom)
    }

    @Override
    public void onText(WebSocket ws, String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        JsonElement id = msg.get("id");
        String method = str(msg, "method");
        JsonObject params = obj(msg, "params");
        if (params == null) params = new JsonObject();
        synchronized (store) {
            try {
                JsonObject result = call(ws, method == null ? "" : method, params);
                if (id != null) {
                    JsonObject reply = new JsonObject();
                    reply.add("id", id);
                    reply.add("result", result);
                    reply.addProperty("jsonrpc", "2.0");
                    ws.send(reply.toString());
                }
            } catch (RuntimeException e) {
                pending.clear();
                JsonObject error = new JsonObject();
                error.addProperty("code", e instanceof RpcError ? ((RpcError) e).code : -32603);
                error.addProperty("message", e.getMessage());
                JsonObject reply = new JsonObject();
                if (id != null) reply.add("id", id);
                reply.add("error", error);
                reply.addProperty("jsonrpc", "2.0");
                ws.send(reply.toString());
            }
            for (Runnable r : pending) r.run();
            pending.clear();
        }
    }

    @Override
    public void onClose(WebSocket ws) {
        synchronized (store) {
            Participant p = (Participant) ws.attachment;
            if (p != null) leave(p, "networkDisconnect");
            for (Runnable r : pending) r.run();
            pending.clear();
        }
    }

    private static final class RpcError extends RuntimeException {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private JsonObject call(WebSocket ws, String method, JsonObject params) {
        Participant me = (Participant) ws.attachment;
        if ("ping".equals(method)) {
            JsonObject o = new JsonObject();
            o.addProperty("value", "pong");
            return o;
        }
        if ("joinRoom".equals(method)) return join(ws, params);
        if (me == null) throw new RpcError(-32602, "joinRoom first");
        Session session = sessionOf(me);
        JsonObject o = new JsonObject();
        switch (method) {
            case "publishVideo": {
                String streamId = "str_" + (bool(params, "hasVideo") ? "CAM" : "MIC") + "_" + me.connectionId.substring(4) + "_" + me.connectionId;
                JsonObject stream = new JsonObject();
                stream.addProperty("id", streamId);
                stream.addProperty("createdAt", store.now());
                for (String k : new String[]{"hasAudio", "hasVideo", "audioActive", "videoActive", "typeOfVideo", "frameRate", "videoDimensions"}) {
                    if (params.has(k)) stream.add(k, params.get(k));
                }
                stream.add("filter", new JsonObject());
                me.stream = stream;
                JsonObject event = new JsonObject();
                event.addProperty("id", me.connectionId);
                event.addProperty("createdAt", me.createdAt);
                JsonArray streams = new JsonArray();
                streams.add(stream);
                event.add("streams", streams);
                broadcast(session, me, "participantPublished", event);
                o.addProperty("id", streamId);
                o.addProperty("createdAt", num(stream, "createdAt", 0));
                o.addProperty("sdpAnswer", answer(str(params, "sdpOffer"), true));
                return o;
            }
            case "receiveVideoFrom": {
                String sender = str(params, "sender");
                boolean known = false;
                for (Participant p : session.participants.values()) {
                    String streamId = p.stream == null ? null : str(p.stream, "id");
                    if (sender != null && (sender.equals(p.connectionId) || sender.equals(streamId) || sender.startsWith(p.connectionId + "_"))) known = true;
                }
                if (!known) throw new RpcError(401, "No stream " + sender + " in session " + session.id);
                o.addProperty("sdpAnswer", answer(str(params, "sdpOffer"), false));
                return o;
            }
            case "onIceCandidate": {
                JsonObject event = new JsonObject();
                event.addProperty("senderConnectionId", me.connectionId);
                event.addProperty("endpointName", firstNonNull(str(params, "endpointName"), me.connectionId));
                event.add("candidate", params.get("candidate"));
                event.add("sdpMid", params.get("sdpMid"));
                event.add("sdpMLineIndex", params.get("sdpMLineIndex"));
                broadcast(session, me, "iceCandidate", event);
                return o;
            }
            case "sendMessage": {
                JsonObject message = JsonParser.parseString(firstNonNull(str(params, "message"), "{}")).getAsJsonObject();
                JsonObject event = new JsonObject();
                event.addProperty("data", str(message, "data"));
                event.addProperty("from", me.connectionId);
                event.addProperty("type", firstNonNull(str(message, "type"), "signal"));
                JsonArray to = arr(message, "to");
                for (Participant p : session.participants.values()) {
                    if (to.size() == 0 || to.contains(new JsonPrimitive(p.connectionId))) notify(p, "sendMessage", event);
                }
                return o;
            }
            case "streamPropertyChanged": {
                if (me.stream != null && params.has("property")) me.stream.add(str(params, "property"), params.get("newValue"));
                JsonObject event = new JsonObject();
                event.addProperty("connectionId", me.connectionId);
                for (String k : new String[]{"streamId", "property", "newValue", "reason"}) if (params.has(k)) event.add(k, params.get(k));
                for (Participant p : session.participants.values()) notify(p, "streamPropertyChanged", event);
                return o;
            }
            case "unpublishVideo": {
                me.stream = null;
                JsonObject event = new JsonObject();
                event.addProperty("connectionId", me.connectionId);
                event.addProperty("reason", "unpublish");
                broadcast(session, me, "participantUnpublished", event);
                return o;
            }
            case "leaveRoom":
                leave(me, "disconnect");
                ws.attachment = null;
                o.addProperty("sessionId", session.id);
                return o;
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    private JsonObject join(WebSocket ws, JsonObject params) {
        if (ws.attachment != null) throw new RpcError(-32602, "Already joined");
        String tokenUrl = str(params, "token");
        String tokenId = query(tokenUrl, "token");
        JsonObject token = tokens.get(tokenId != null ? tokenId : tokenUrl);
        String sessionId = firstNonNull(str(params, "session"), query(tokenUrl, "sessionId"));
        if (token == null || sessionId == null || !sessionId.equals(str(token, "session"))) {
            throw new RpcError(401, "Token " + tokenUrl + " is not valid for session " + sessionId);
        }
        Session session = sessions.get(sessionId);
        if (session == null) throw new RpcError(404, "No session " + sessionId);
        String clientData = firstNonNull(str(params, "metadata"), "");
        String serverData = str(token, "data");
        String metadata = serverData == null || serverData.isEmpty() ? clientData : clientData + "%/%" + serverData;
        Participant me = new Participant("con_" + store.newId().substring(14), ws, store.now(), metadata);
        JsonArray others = new JsonArray();
        for (Participant p : session.participants.values()) others.add(describe(p));
        JsonObject joined = new JsonObject();
        joined.addProperty("id", me.connectionId);
        joined.addProperty("createdAt", me.createdAt);
        joined.addProperty("metadata", me.metadata);
        for (Participant p : session.participants.values()) notify(p, "participantJoined", joined);
        session.participants.put(me.connectionId, me);
        ws.attachment = me;
        JsonObject o = new JsonObject();
        o.addProperty("id", me.connectionId);
        o.addProperty("createdAt", me.createdAt);
        o.addProperty("metadata", me.metadata);
        o.add("value", others);
        o.addProperty("session", session.id);
        o.addProperty("sessionId", session.id);
        o.addProperty("role", str(token, "role"));
        // These connection details are constants, where the real server reports its own TURN
        // address and credentials, version and media server.
        o.addProperty("coturnIp", "127.0.0.1");
        o.addProperty("turnUsername", "stub");
        o.addProperty("turnCredential", "stub");
        o.addProperty("version", "2.22.0");
        o.addProperty("mediaServer", "stand-in");
        o.addProperty("record", false);
        return o;
    }

    private void leave(Participant me, String reason) {
        for (Session s : sessions.values()) {
            if (s.participants.remove(me.connectionId) == null) continue;
            JsonObject event = new JsonObject();
            event.addProperty("connectionId", me.connectionId);
            event.addProperty("reason", reason);
            for (Participant p : s.participants.values()) notify(p, "participantLeft", event);
        }
    }

    private Session sessionOf(Participant me) {
        for (Session s : sessions.values()) if (s.participants.containsKey(me.connectionId)) return s;
        throw new RpcError(404, "Not in a session");
    }

    private static JsonObject describe(Participant p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.connectionId);
        o.addProperty("createdAt", p.createdAt);
        o.addProperty("metadata", p.metadata);
        if (p.stream != null) {
            JsonArray streams = new JsonArray();
            streams.add(p.stream);
            o.add("streams", streams);
        }
        return o;
    }

    private void broadcast(Session session, Participant from, String method, JsonObject params) {
        for (Participant p : session.participants.values()) if (p != from) notify(p, method, params);
    }

    private void notify(Participant p, String method, JsonObject params) {
        JsonObject msg = new JsonObject();
        msg.addProperty("jsonrpc", "2.0");
        msg.addProperty("method", method);
        msg.add("params", params);
        String text = msg.toString();
        pending.add(() -> p.ws.send(text));
    }

    /**
     * An SDP answer mirroring the offer: the same media sections, codecs and mids, the direction turned round (a
     * publisher's media is received, a subscriber's is sent), fresh ICE credentials and a DTLS fingerprint.
     */
    String answer(String offer, boolean publishing) {
        if (offer == null) throw new RpcError(-32602, "sdpOffer is needed");
        StringBuilder sb = new StringBuilder();
        String ufrag = Long.toHexString(store.random.nextLong()).substring(0, 8);
        String pwd = Long.toHexString(store.random.nextLong()) + Long.toHexString(store.random.nextLong());
        StringBuilder fingerprint = new StringBuilder();
        // The fingerprint is random bytes rather than the hash of any DTLS certificate, and no
        // DTLS or ICE peer stands behind the answer, so a client cannot complete a media
        // connection with it.
        for (int i = 0; i < 32; i++) fingerprint.append(i == 0 ? "" : ":").append(String.format("%02X", store.random.nextInt(256)));
        sb.append("v=0\r\no=- ").append(Math.abs(store.random.nextLong() % 1000000000L)).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        List<String> lines = new ArrayList<>();
        for (String line : offer.split("\r?\n")) if (!line.isEmpty()) lines.add(line);
        for (String line : lines) {
            if (line.startsWith("m=")) break;
            if (line.startsWith("a=group:") || line.startsWith("a=msid-semantic")) sb.append(line).append("\r\n");
        }
        boolean inMedia = false;
        for (String line : lines) {
            if (line.startsWith("m=")) {
                inMedia = true;
                String[] parts = line.split(" ");
                parts[1] = "9";
                sb.append(String.join(" ", parts)).append("\r\n");
                sb.append("c=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n");
                sb.append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\n");
                sb.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\na=setup:active\r\n");
            } else if (inMedia) {
                if (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:")
                        || line.startsWith("a=rtcp-mux") || line.startsWith("a=sctp-port:") || line.startsWith("a=extmap:")) {
                    sb.append(line).append("\r\n");
                } else if (line.equals("a=sendrecv")) {
                    sb.append(publishing ? "a=recvonly" : "a=sendonly").append("\r\n");
                } else if (line.equals("a=sendonly")) {
                    sb.append("a=recvonly\r\n");
                } else if (line.equals("a=recvonly")) {
                    sb.append("a=sendonly\r\n");
                } else if (line.equals("a=inactive")) {
                    sb.append(line).append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    private static String query(String url, String key) {
        if (url == null || url.indexOf('?') < 0) return null;
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) return pair.substring(eq + 1);
        }
        return null;
    }

    private static String firstNonNull(String a, String b) {
        return a != null ? a : b;
    }
}
