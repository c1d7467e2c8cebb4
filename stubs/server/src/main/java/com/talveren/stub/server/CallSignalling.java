/*
 * Keeps every piece of call state in memory: which socket belongs to which user id, which teachers
 * are available, the calls by id, and the teachers already rung for each call. All of it is
 * guarded by the Store object's monitor, and the ring timer's task takes the same lock. A call
 * starts as SEARCHING. ringNext then picks either the requested teacher or the first available,
 * non-busy teacher whose languages match, marks the call RINGING and schedules a timeout. If no
 * teacher answers in time, or the teacher rejects or disconnects, ringNext moves on to the next
 * teacher, and the call becomes ABORTED once nobody is left. Accept, joinCall and endCall then
 * take the call through ACCEPTED, ONGOING and FINISHED, and stop() ends the timer thread.
 */
package com.talveren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.talveren.stub.server.Store.arr;
import static com.talveren.stub.server.Store.bool;
import static com.talveren.stub.server.Store.num;
import static com.talveren.stub.server.Store.obj;
import static com.talveren.stub.server.Store.objects;
import static com.talveren.stub.server.Store.str;

/**
 * The instant-call signalling websocket (/adonis-ws), in AdonisJS-style packets {"t": code, "d": {topic, event,
 * data}}: t=1 joins a topic (answered t=3), t=8 is a ping (answered t=9), t=7 carries an event. Teachers come online
 * with teacher/setAvailability and are known by the user_id they send; a caller's call/initiate rings an available
 * teacher whose languages match (or the teacher named by teacher_user_id) with newCall, and accept, reject,
 * cancelCall, joinCall and endCall move the call on, answered with callAccepted, callRequest, callAborted and
 * callFinished.
 */
final class CallSignalling implements WebSocket.Endpoint {
    /** How long a teacher's phone rings before the call moves to the next teacher. */
    static final long RING_MILLIS = 30000;

    private final Store store;
    private final Map<String, JsonObject> teacherProfiles = new HashMap<>();
    /** The open connection of each user id that has spoken on the socket. */
    private final Map<String, WebSocket> sockets = new HashMap<>();
    /** Teachers who set themselves available, by user id. */
    private final Map<String, Boolean> available = new LinkedHashMap<>();
    private final Map<String, JsonObject> calls = new LinkedHashMap<>();
    /** Teachers already asked for each call, so a rejected call moves on. */
    private final Map<String, List<String>> asked = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "call-ring-timer");
        t.setDaemon(true);
        return t;
    });

    CallSignalling(Store store) {
        this.store = store;
        for (JsonObject t : objects(store.seed("users").getAsJsonArray("teachers"))) teacherProfiles.put(str(t, "user_id"), t);
    }

    void stop() {
        timer.shutdownNow();
    }

    @Override
    public void onOpen(WebSocket ws) {
        JsonObject d = new JsonObject();
        d.addProperty("serverInterval", 30000);
        d.addProperty("serverAttempts", 3);
        d.addProperty("clientInterval", 1000);
        d.addProperty("clientAttempts", 3);
        ws.send(packet(0, d).toString());
    }

    @Override
    public void onText(WebSocket ws, String text) {
        JsonObject packet;
        try {
            packet = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int code = (int) num(packet, "t", -1);
        JsonObject d = obj(packet, "d");
        synchronized (store) {
            if (code == 1) {
                JsonObject ack = new JsonObject();
                ack.addProperty("topic", str(d, "topic"));
                ws.send(packet(3, ack).toString());
            } else if (code == 2) {
                JsonObject ack = new JsonObject();
                ack.addProperty("topic", str(d, "topic"));
                ws.send(packet(5, ack).toString());
            } else if (code == 8) {
                ws.send("{\"t\":9}");
            } else if (code == 7 && d != null) {
                event(ws, str(d, "topic"), str(d, "event"), obj(d, "data"));
            }
        }
    }

    @Override
    public void onClose(WebSocket ws) {
        synchronized (store) {
            for (Map.Entry<String, WebSocket> e : new ArrayList<>(sockets.entrySet())) {
                if (e.getValue() != ws) continue;
                sockets.remove(e.getKey());
                available.remove(e.getKey());
                for (JsonObject call : new ArrayList<>(calls.values())) {
                    if ("RINGING".equals(str(call, "status")) && e.getKey().equals(str(call, "teacher_user_id"))) ringNext(call);
                }
            }
        }
    }

    private void event(WebSocket ws, String topic, String event, JsonObject data) {
        String userId = str(data, "user_id");
        if (userId != null) sockets.put(userId, ws);
        if ("teacher".equals(topic) && "setAvailability".equals(event) && userId != null) {
            if (bool(data, "is_available")) available.put(userId, true);
            else available.remove(userId);
            return;
        }
        if (!"call".equals(topic) || event == null) return;
        JsonObject call = calls.get(str(data, "call_id"));
        switch (event) {
            case "initiate":
                initiate(ws, data);
                break;
            case "accept":
                if (call != null) accept(call, data);
                break;
            case "reject":
                if (call != null && "RINGING".equals(str(call, "status"))) {
                    send(str(call, "teacher_user_id"), "callRequest", callRequest(call, false));
                    ringNext(call);
                }
                break;
            case "cancelCall":
                for (JsonObject c : calls.values()) {
                    boolean open = "RINGING".equals(str(c, "status")) || "SEARCHING".equals(str(c, "status"));
                    if (open && userId != null && userId.equals(str(c, "caller_id"))) {
                        c.addProperty("status", "CANCELLED");
                        c.addProperty("finished_by", userId);
                        send(str(c, "teacher_user_id"), "callAborted", aborted(c, "CALL_CANCELLED"));
                    }
                }
                break;
            case "joinCall":
                if (call != null && userId != null) {
                    for (JsonObject caller : objects(arr(call, "callers"))) {
                        if (userId.equals(str(caller, "user_id"))) {
                            caller.addProperty("joined", true);
                            caller.addProperty("joined_on", store.now() / 1000);
                        }
                    }
                    if ("ACCEPTED".equals(str(call, "status"))) call.addProperty("status", "ONGOING");
                }
                break;
            case "endCall":
                if (call != null && !"FINISHED".equals(str(call, "status"))) {
                    call.addProperty("status", "FINISHED");
                    call.addProperty("reason_to_end", str(data, "reason_to_end"));
                    call.addProperty("finished_by", userId);
                    for (JsonObject caller : objects(arr(call, "callers"))) {
                        String other = str(caller, "user_id");
                        if (other == null || other.equals(userId)) continue;
                        JsonObject finished = new JsonObject();
                        finished.add("call_details", details(call));
                        finished.add("user_details", store.users.get(userId));
                        send(other, "callFinished", finished);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initiate(WebSocket ws, JsonObject data) {
        String callerId = str(data, "user_id");
        if (callerId == null) return;
        JsonObject caller = store.users.get(callerId);
        JsonObject call = new JsonObject();
        call.addProperty("_id", store.newId());
        call.addProperty("source_language", str(data, "source_language"));
        call.addProperty("target_language", str(data, "target_language"));
        call.addProperty("caller_socket", ws.id);
        call.addProperty("caller_id", callerId);
        call.addProperty("status", "SEARCHING");
        JsonArray callers = new JsonArray();
        callers.add(participant(ws.id, callerId, caller, false));
        call.add("callers", callers);
        call.addProperty("initiated_on", store.now());
        call.addProperty("duration", num(data, "duration_ms", 0));
        for (String k : new String[]{"call_type", "call_slot", "classes_session_id", "classes_call_id", "shop_item_id", "teacher_user_id"}) {
            if (data.has(k)) call.add(k, data.get(k));
        }
        call.addProperty("requested_teacher", str(data, "teacher_user_id"));
        calls.put(str(call, "_id"), call);
        asked.put(str(call, "_id"), new ArrayList<>());
        ringNext(call);
    }

    /** Rings the next free teacher for the call, or tells the caller that nobody is there. */
    private void ringNext(JsonObject call) {
        String callId = str(call, "_id");
        String teacher = null;
        String requested = str(call, "requested_teacher");
        List<String> tried = asked.get(callId);
        if (requested != null && !requested.isEmpty()) {
            if (!tried.contains(requested) && sockets.containsKey(requested) && !busy(requested)) teacher = requested;
        } else {
            for (String candidate : available.keySet()) {
                if (tried.contains(candidate) || busy(candidate) || candidate.equals(str(call, "caller_id"))) continue;
                if (teaches(candidate, str(call, "source_language"), str(call, "target_language"))) {
                    teacher = candidate;
                    break;
                }
            }
        }
        if (teacher == null) {
            call.addProperty("status", "ABORTED");
            call.remove("teacher_user_id");
            send(str(call, "caller_id"), "callAborted", aborted(call, tried.isEmpty() ? "NO_TEACHER_AVAILABLE" : "NO_TEACHER_ACCEPTED"));
            return;
        }
        tried.add(teacher);
        call.addProperty("status", "RINGING");
        call.addProperty("teacher_user_id", teacher);
        JsonObject newCall = new JsonObject();
        newCall.add("call_details", details(call));
        newCall.add("user_details", store.users.get(str(call, "caller_id")));
        send(teacher, "newCall", newCall);
        final String rung = teacher;
        timer.schedule(() -> {
            synchronized (store) {
                if ("RINGING".equals(str(call, "status")) && rung.equals(str(call, "teacher_user_id"))) {
                    send(rung, "callAborted", aborted(call, "NOT_ANSWERED"));
                    ringNext(call);
                }
            }
        }, RING_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void accept(JsonObject call, JsonObject data) {
        String teacherId = str(data, "user_id");
        if (!"RINGING".equals(str(call, "status")) || teacherId == null || !teacherId.equals(str(call, "teacher_user_id"))) {
            send(teacherId, "callRequest", callRequest(call, false));
            return;
        }
        call.addProperty("status", "ACCEPTED");
        JsonObject teacher = store.users.get(teacherId);
        JsonObject p = participant(sockets.get(teacherId).id, teacherId, teacher, true);
        if (str(data, "user_name") != null && !str(data, "user_name").isEmpty()) p.addProperty("user_name", str(data, "user_name"));
        if (str(data, "image_url") != null && !str(data, "image_url").isEmpty()) p.addProperty("image_url", str(data, "image_url"));
        call.getAsJsonArray("callers").add(p);
        JsonObject accepted = new JsonObject();
        accepted.add("call_details", details(call));
        accepted.add("teacher_details", teacherDetails(teacherId));
        send(str(call, "caller_id"), "callAccepted", accepted);
        send(teacherId, "callRequest", callRequest(call, true));
    }

    /** How many available teachers teach this pair (GET v1/call/availability). */
    int availableTeachers(String sourceLanguage, String targetLanguage) {
        synchronized (store) {
            int n = 0;
            for (String t : available.keySet()) if (!busy(t) && teaches(t, sourceLanguage, targetLanguage)) n++;
            return n;
        }
    }

    boolean hasFinishedCall(String callId) {
        synchronized (store) {
            JsonObject call = calls.get(callId);
            return call != null && "FINISHED".equals(str(call, "status"));
        }
    }

    private boolean busy(String teacherId) {
        for (JsonObject c : calls.values()) {
            String status = str(c, "status");
            boolean live = "RINGING".equals(status) || "ACCEPTED".equals(status) || "ONGOING".equals(status);
            if (live && teacherId.equals(str(c, "teacher_user_id"))) return true;
        }
        return false;
    }

    /** A teacher's languages come from the seed profile, else from their current course; unknown teaches all. */
    private boolean teaches(String teacherId, String source, String target) {
        JsonObject profile = teacherProfiles.get(teacherId);
        if (profile != null) return has(arr(profile, "source_languages"), source) && has(arr(profile, "target_languages"), target);
        JsonObject state = obj(store.users.get(teacherId), "current_course_state");
        if (state == null) return true;
        return (source == null || source.equalsIgnoreCase(str(state, "sourceLanguage")))
                && (target == null || target.equalsIgnoreCase(str(state, "target_language")));
    }

    private static boolean has(JsonArray list, String language) {
        if (language == null) return true;
        for (JsonElement e : list) if (language.equalsIgnoreCase(e.getAsString())) return true;
        return false;
    }

    private JsonObject teacherDetails(String teacherId) {
        JsonObject profile = teacherProfiles.get(teacherId);
        if (profile != null) return profile;
        JsonObject user = store.users.get(teacherId);
        JsonObject o = new JsonObject();
        o.addProperty("_id", teacherId);
        o.addProperty("user_id", teacherId);
        o.addProperty("name", str(user, "name"));
        o.addProperty("image", str(user, "image_url"));
        return o;
    }

    private JsonObject participant(String socketId, String userId, JsonObject user, boolean teacher) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", store.newId());
        p.addProperty("socket_id", socketId);
        p.addProperty("user_id", userId);
        p.addProperty("user_name", str(user, "name"));
        p.addProperty("image_url", str(user, "image_url"));
        p.addProperty("is_teacher", teacher);
        p.addProperty("joined", false);
        return p;
    }

    /** The call as the app's CallDetails reads it. */
    private static JsonObject details(JsonObject call) {
        JsonObject d = call.deepCopy();
        d.remove("requested_teacher");
        d.remove("teacher_user_id");
        d.remove("shop_item_id");
        return d;
    }

    private JsonObject callRequest(JsonObject call, boolean connect) {
        JsonObject o = new JsonObject();
        o.addProperty("connect", connect);
        o.add("call_details", details(call));
        String teacherId = str(call, "teacher_user_id");
        if (teacherId != null) o.add("teacher_details", teacherDetails(teacherId));
        return o;
    }

    private static JsonObject aborted(JsonObject call, String errorType) {
        JsonObject o = new JsonObject();
        o.add("call", details(call));
        o.addProperty("error_type", errorType);
        return o;
    }

    private void send(String userId, String event, JsonObject data) {
        WebSocket ws = userId == null ? null : sockets.get(userId);
        if (ws == null || !ws.isOpen()) return;
        JsonObject d = new JsonObject();
        d.addProperty("topic", "call");
        d.addProperty("event", event);
        d.add("data", data);
        ws.send(packet(7, d).toString());
    }

    private static JsonObject packet(int code, JsonObject d) {
        JsonObject p = new JsonObject();
        p.addProperty("t", code);
        p.add("d", d);
        return p;
    }
}
