/*
 * Builds an in-memory list of class and webinar lessons from the "classes" seed when constructed,
 * then answers the app's class, webinar, teacher-link and feedback requests from that list. Each
 * lesson's time is the server's start plus its starts_in_minutes, rounded down to the minute. Call
 * status is worked out on every read by comparing the store's clock with the slot and with the
 * slot plus the duration. Every route runs while holding the store's lock. Its result goes out in
 * the {status, message, data} envelope with status 200, and a null result is sent as JSON null.
 */
package com.talveren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.talveren.stub.server.Store.arr;
import static com.talveren.stub.server.Store.num;
import static com.talveren.stub.server.Store.obj;
import static com.talveren.stub.server.Store.objects;
import static com.talveren.stub.server.Store.str;

/**
 * The classes and webinars API (the app's {@code ClassesApi}, served under /prod/). The seed's class times are
 * minutes from the server's start, so there is always a past class, a class about to start and a later one.
 */
final class ClassesRoutes {
    private final Store store;
    private final List<JsonObject> teachers;
    /** Every class and webinar lesson, each with its session (visibility is read from the session's users). */
    private final List<JsonObject> classes = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    ClassesRoutes(Store store) {
        this.store = store;
        JsonObject seed = store.seed("classes");
        teachers = objects(seed.getAsJsonArray("teachers"));
        String created = Store.iso(store.startedAt - 7 * 86400000L);
        for (JsonObject s : objects(seed.getAsJsonArray("sessions"))) {
            JsonArray sessionTeachers = new JsonArray();
            for (JsonElement id : arr(s, "teachers")) {
                for (JsonObject t : teachers) if (num(t, "id", -1) == id.getAsLong()) sessionTeachers.add(publicTeacher(t));
            }
            JsonArray users = new JsonArray();
            for (JsonObject u : objects(arr(s, "users"))) {
                JsonObject user = u.deepCopy();
                JsonObject pivot = new JsonObject();
                pivot.add("user_id", u.get("id"));
                pivot.add("session_id", s.get("id"));
                user.add("pivot", pivot);
                user.addProperty("created_at", created);
                users.add(user);
            }
            List<JsonObject> lessons = objects(arr(s, "classes"));
            long first = slot(lessons.get(0));
            JsonObject session = new JsonObject();
            for (String k : new String[]{"id", "uuid", "lessons", "type", "call_type", "source_language", "target_language", "created_by"}) {
                session.add(k, s.get(k));
            }
            session.addProperty("start_date", format("yyyy-MM-dd", first));
            session.addProperty("start_date_timestamp", first);
            session.addProperty("created_at", created);
            session.addProperty("updated_at", created);
            session.add("teachers", sessionTeachers);
            session.add("users", users);
            JsonObject webinar = obj(s, "webinar");
            if (webinar != null) {
                webinar = webinar.deepCopy();
                JsonObject last = lessons.get(lessons.size() - 1);
                webinar.addProperty("start_date", format("yyyy-MM-dd", first));
                webinar.addProperty("end_date", format("yyyy-MM-dd", slot(last)));
                webinar.addProperty("slot_start_time", format("HH:mm", first));
                webinar.addProperty("slot_end_time", format("HH:mm", first + num(lessons.get(0), "duration_minutes", 60) * 60000L));
                webinar.addProperty("created_at", created);
                webinar.addProperty("updated_at", created);
            }
            for (JsonObject lesson : lessons) {
                long slot = slot(lesson);
                long duration = num(lesson, "duration_minutes", 60) * 60000L;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(slot);
                JsonObject cls = new JsonObject();
                cls.add("id", lesson.get("id"));
                cls.add("session_id", s.get("id"));
                cls.addProperty("year", c.get(Calendar.YEAR));
                cls.addProperty("month", c.get(Calendar.MONTH) + 1);
                cls.addProperty("date", c.get(Calendar.DAY_OF_MONTH));
                cls.addProperty("hour", c.get(Calendar.HOUR_OF_DAY));
                cls.addProperty("minute", c.get(Calendar.MINUTE));
                cls.addProperty("slot_start_time", format("HH:mm", slot));
                cls.addProperty("slot_end_time", format("HH:mm", slot + duration));
                cls.addProperty("slot", slot);
                cls.addProperty("duration", duration);
                cls.add("lesson_no", lesson.get("lesson_no"));
                cls.addProperty("created_at", created);
                cls.addProperty("updated_at", created);
                cls.add("session", session);
                cls.add("type", s.get("type"));
                if (webinar != null) cls.add("webinar", webinar);
                cls.addProperty("channel_name", "class-" + lesson.get("id").getAsString());
                cls.add("classTeachers", sessionTeachers);
                JsonObject meeting = new JsonObject();
                meeting.addProperty("invite_link", "https://meet.example/class-" + lesson.get("id").getAsString());
                cls.add("meeting", meeting);
                classes.add(cls);
            }
        }
    }

    Http.Response handle(Http.Request r, String path) {
        JsonElement data;
        synchronized (store) {
            data = route(r, path);
        }
        return Http.envelope(200, "OK", data == null ? JsonNull.INSTANCE : data);
    }

    private JsonElement route(Http.Request r, String path) {
        String key = r.method + " " + path;
        switch (key) {
            case "GET v1/session/all":
                return page(r, visible(r.q("phone"), r.q("id"), "class"));
            case "GET v1/webinars/all":
                return page(r, visible(r.q("phone"), r.q("id"), "webinar"));
            case "GET v1/session/upcoming":
                return next(visible(r.q("phone"), r.q("id"), null));
            case "GET v1/teacher/session/upcoming": {
                JsonObject teacher = teacherOf(r.q("app_user_id"));
                List<JsonObject> taught = new ArrayList<>();
                for (JsonObject c : classes) {
                    for (JsonObject t : objects(arr(obj(c, "session"), "teachers"))) {
                        if (num(t, "id", -1) == num(teacher, "id", -2)) taught.add(c);
                    }
                }
                return next(taught);
            }
            case "POST v1/webinars/class/feedback": {
                JsonObject body = r.json();
                if (body.get("class_id") == null || !hasClass(body.get("class_id").getAsString())) {
                    throw new ApiRoutes.ApiError(404, "No class " + body.get("class_id"));
                }
                body.addProperty("id", feedback.size() + 1);
                body.addProperty("created_at", Store.iso(store.now()));
                feedback.add(body);
                return body;
            }
            case "GET v1/teacher":
                return publicTeacher(teacherOf(r.q("app_user_id")));
            case "POST v1/teacher/app/profile": {
                JsonObject body = r.json();
                for (JsonObject t : teachers) {
                    if (str(t, "link_code") != null && str(t, "link_code").equalsIgnoreCase(str(body, "code"))) {
                        obj(t, "profile").addProperty("app_user_id", str(body, "user_id"));
                        JsonObject o = new JsonObject();
                        o.addProperty("linked", true);
                        o.add("teacher", publicTeacher(t));
                        return o;
                    }
                }
                throw new ApiRoutes.ApiError(404, "No teacher with that code");
            }
            default:
                throw new ApiRoutes.ApiError(404, "No route for " + r.method + " /prod/" + path);
        }
    }

    /** True for a class or webinar lesson (by id or channel name) that has ended (its recording exists). */
    boolean hasPastClass(String id) {
        synchronized (store) {
            for (JsonObject c : classes) {
                if ((id.equals(str(c, "id")) || id.equals(str(c, "channel_name"))) && num(c, "slot", 0) + num(c, "duration", 0) < store.now()) return true;
            }
            return false;
        }
    }

    private boolean hasClass(String id) {
        for (JsonObject c : classes) if (id.equals(str(c, "id"))) return true;
        return false;
    }

    /** The classes a trainee sees: sessions listing them (by phone or app id); webinars with no user list are open. */
    private List<JsonObject> visible(String phone, String appUserId, String type) {
        String phoneKey = Store.phoneKey(phone);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classes) {
            JsonObject session = obj(c, "session");
            if (type != null && !type.equals(str(c, "type"))) continue;
            List<JsonObject> users = objects(arr(session, "users"));
            boolean mine = users.isEmpty() && "webinar".equals(str(c, "type"));
            for (JsonObject u : users) {
                if ((phoneKey != null && phoneKey.equals(Store.phoneKey(str(u, "phone"))))
                        || (appUserId != null && appUserId.equals(str(u, "provider_id")))) {
                    mine = true;
                }
            }
            if (mine) out.add(c);
        }
        return out;
    }

    /** A page of classes, newest first, each with its call status (1 scheduled, 2 live, 3 done). */
    private JsonObject page(Http.Request r, List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject c : list) sorted.add(withStatus(c));
        sorted.sort(Comparator.comparingLong((JsonObject c) -> num(c, "slot", 0)).reversed());
        int limit = Math.max(1, r.qInt("limit", 10));
        return Store.page(sorted, r.qInt("page", 1), limit, "per_page", "last_page", "data");
    }

    /** The earliest class that has not ended, or null. */
    private JsonObject next(List<JsonObject> list) {
        JsonObject best = null;
        for (JsonObject c : list) {
            if (num(c, "slot", 0) + num(c, "duration", 0) <= store.now()) continue;
            if (best == null || num(c, "slot", 0) < num(best, "slot", 0)) best = c;
        }
        return best == null ? null : withStatus(best);
    }

    private JsonObject withStatus(JsonObject c) {
        JsonObject copy = c.deepCopy();
        long slot = num(c, "slot", 0);
        long now = store.now();
        copy.addProperty("call_status_id", now < slot ? 1 : now < slot + num(c, "duration", 0) ? 2 : 3);
        return copy;
    }

    private JsonObject teacherOf(String appUserId) {
        for (JsonObject t : teachers) {
            if (appUserId != null && appUserId.equals(str(obj(t, "profile"), "app_user_id"))) return t;
        }
        throw new ApiRoutes.ApiError(404, "No teacher linked to " + appUserId);
    }

    /** A teacher as the API shows it (without the link code). */
    private static JsonObject publicTeacher(JsonObject t) {
        JsonObject copy = t.deepCopy();
        copy.remove("link_code");
        return copy;
    }

    private long slot(JsonObject lesson) {
        long slot = store.startedAt + num(lesson, "starts_in_minutes", 0) * 60000L;
        return slot - slot % 60000L;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }
}
