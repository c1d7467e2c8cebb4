/*
 * Serves a REST API from in-memory state. The constructor loads settings, shop, content, courses
 * and questions from the store's seeds. It gives seeded notifications and posts timestamps
 * relative to the store's start, and registers every route in a list. handle splits the path on
 * "/" and takes the first route whose method and segment count match; each "{...}" segment is
 * passed to the handler as a parameter, and the other segments must match exactly. Handlers run
 * while holding the store's lock, and their result is wrapped in a 200 envelope, with null
 * becoming JSON null. A path that no route matches throws ApiError with status 404. Users, tokens,
 * bookings, transactions, posts and the rest live in this instance's maps and lists.
 */
package com.talveren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.talveren.stub.server.Store.arr;
import static com.talveren.stub.server.Store.array;
import static com.talveren.stub.server.Store.bool;
import static com.talveren.stub.server.Store.num;
import static com.talveren.stub.server.Store.obj;
import static com.talveren.stub.server.Store.objects;
import static com.talveren.stub.server.Store.str;

/**
 * The main REST API (the app's {@code Api}, served under /api/): every reply is the {status, message, data}
 * envelope with the JSON names of the app's response classes, computed from the requests and the seed.
 */
final class ApiRoutes {
    /** An error reply: HTTP status and message, with null data. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Handler {
        JsonElement handle(Http.Request r, List<String> params);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        List<String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) return null;
            List<String> params = new ArrayList<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) params.add(path[i]);
                else if (!segments[i].equals(path[i])) return null;
            }
            return params;
        }
    }

    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final Pattern YOUTUBE = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/shorts/)([A-Za-z0-9_-]{6,})");

    private final Store store;
    private final CallSignalling signalling;
    private final ClassesRoutes classes;
    private final Media media;
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject settings;
    private final JsonObject shop;
    private final JsonObject content;
    private final int pageSize;
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> questions = new HashMap<>();
    private final Map<String, JsonObject> otps = new HashMap<>();
    /** The user id of each x-access-token handed out. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> moduleStates = new HashMap<>();
    private final Map<String, JsonArray> practiceQueues = new HashMap<>();
    private final Map<String, JsonObject> paytmOrders = new HashMap<>();
    private final Map<String, Map<String, JsonArray>> mcqAnswers = new HashMap<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private final List<JsonObject> attempts = new ArrayList<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> claims = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final List<JsonObject> conversations = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    /** Reports, feedback and redeem orders, kept as received with their kind. */
    private final List<JsonObject> records = new ArrayList<>();

    ApiRoutes(Store store, CallSignalling signalling, ClassesRoutes classes, Media media) {
        this.store = store;
        this.signalling = signalling;
        this.classes = classes;
        this.media = media;
        settings = store.seed("settings");
        shop = store.seed("shop");
        content = store.seed("content");
        pageSize = (int) num(settings, "page_size", 10);
        for (JsonObject c : objects(store.seed("courses").getAsJsonArray("courses"))) courses.put(str(c, "_id"), c);
        for (JsonObject q : objects(store.seed("questions").getAsJsonArray("questions"))) questions.put(str(q, "_id"), q);
        for (JsonObject n : objects(arr(content, "notifications"))) {
            JsonObject copy = n.deepCopy();
            copy.addProperty("timestamp", store.startedAt - num(n, "minutes_ago", 0) * 60000L);
            copy.remove("minutes_ago");
            notifications.add(copy);
        }
        for (JsonObject p : objects(arr(content, "posts"))) posts.add(seedPost(p));
        routeUsers();
        routeLearning();
        routeShopAndPayments();
        routeRewardsAndInbox();
        routeCalls();
        routeCommunity();
    }

    Http.Response handle(Http.Request r, String path) {
        String[] segments = path.split("/");
        for (Route route : routes) {
            List<String> params = route.match(r.method, segments);
            if (params != null) {
                JsonElement data;
                synchronized (store) {
                    data = route.handler.handle(r, params);
                }
                return Http.envelope(200, "OK", data == null ? JsonNull.INSTANCE : data);
            }
        }
        throw new ApiError(404, "No route for " + r.method + " /api/" + path);
    }

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ---------------------------------------------------------------- users, login

    private void routeUsers() {
        on("POST", "v1/user", (r, p) -> {
            JsonObject body = r.json();
            JsonObject user = findUser(body);
            if (user == null) {
                user = body;
                user.addProperty("_id", store.newId());
                if (!user.has("coins")) user.addProperty("coins", 0);
                if (!user.has("isFirstTimeUser")) user.addProperty("isFirstTimeUser", true);
                if (!user.has("is_blocked")) user.addProperty("is_blocked", false);
                if (!user.has("contactDetails")) user.add("contactDetails", new JsonObject());
                store.users.put(str(user, "_id"), user);
            } else {
                // A returning user keeps what is stored (coins, courses); the login only fills what is missing.
                for (String key : body.keySet()) if (!user.has(key)) user.add(key, body.get(key));
            }
            r.replyHeaders.put("x-access-token", issueToken(str(user, "_id")));
            return user;
        });
        on("GET", "v1/user/{id}", (r, p) -> user(p.get(0)));
        on("PUT", "v1/user/{id}", (r, p) -> {
            user(p.get(0));
            JsonObject body = r.json();
            body.addProperty("_id", p.get(0));
            store.users.put(p.get(0), body);
            return body;
        });
        on("POST", "v1/auth/otp/generate", (r, p) -> {
            JsonObject body = r.json();
            String phone = str(body, "phone");
            if (Store.phoneKey(phone) == null) throw new ApiError(400, "A phone number is needed");
            String otpId = store.newId();
            String code = String.format("%04d", store.random.nextInt(10000));
            JsonObject otp = new JsonObject();
            otp.addProperty("phone", phone);
            otp.addProperty("code", code);
            otp.addProperty("expires", store.now() + num(settings, "otp_valid_minutes", 10) * 60000L);
            otps.put(otpId, otp);
            System.out.println("OTP for " + firstNonNull(str(body, "phone_formatted"), phone) + ": " + code);
            JsonObject out = new JsonObject();
            out.addProperty("otp_id", otpId);
            return out;
        });
        on("POST", "v1/auth/otp/verify", (r, p) -> {
            JsonObject body = r.json();
            JsonObject otp = otps.get(str(body, "otp_id"));
            if (otp == null || num(otp, "expires", 0) < store.now()) throw new ApiError(400, "The code has expired, ask for a new one");
            if (!str(otp, "code").equals(str(body, "otp"))) throw new ApiError(400, "Wrong code");
            otps.remove(str(body, "otp_id"));
            JsonObject user = store.userByPhone(str(otp, "phone"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("_id", store.newId());
                user.addProperty("phone", str(otp, "phone"));
                user.addProperty("coins", 0);
                user.addProperty("isFirstTimeUser", true);
                user.addProperty("is_blocked", false);
                user.add("contactDetails", new JsonObject());
                store.users.put(str(user, "_id"), user);
            }
            user.addProperty("phone_verified", true);
            r.replyHeaders.put("x-access-token", issueToken(str(user, "_id")));
            return user;
        });
        on("GET", "v1/version", (r, p) -> {
            int version = r.qInt("version", 0);
            JsonObject o = new JsonObject();
            o.addProperty("shouldUpdate", version < num(settings, "latest_version", 0));
            o.addProperty("shouldForce", version < num(settings, "min_supported_version", 0));
            return o;
        });
        on("POST", "v1/feedback", (r, p) -> record("feedback", r.json()));
        on("POST", "v1/upload/profile/image/{id}", (r, p) -> {
            user(p.get(0));
            Http.Part file = filePart(r);
            if (file == null) throw new ApiError(400, "No image part");
            JsonObject o = new JsonObject();
            o.addProperty("user_id", p.get(0));
            o.addProperty("image_url", media.keep("profile", file));
            return o;
        });
    }

    private JsonObject findUser(JsonObject body) {
        for (JsonObject u : store.users.values()) {
            for (String key : new String[]{"google_id", "facebook_id", "email"}) {
                String v = str(body, key);
                if (v != null && !v.isEmpty() && v.equalsIgnoreCase(str(u, key))) return u;
            }
        }
        return store.userByPhone(str(body, "phone"));
    }

    /** The session token of a login, which the app sends back as x-access-token; GET v1/user/state reads it. */
    private String issueToken(String userId) {
        byte[] b = new byte[16];
        store.random.nextBytes(b);
        String token = userId + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, userId);
        return token;
    }

    /**
     * GET v1/user/state (the app's OldApi): the old app's record of the user whose x-access-token is sent, as a bare
     * body with camelCase keys; {} when the token names nobody.
     */
    Http.Response oldUserState(Http.Request r) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            JsonObject user = store.users.get(tokens.get(String.valueOf(r.header("x-access-token"))));
            if (user != null) {
                String[][] keys = {{"userId", "_id"}, {"name", "name"}, {"phoneNumber", "phone"}, {"emailId", "email"},
                        {"gender", "gender"}, {"facebookId", "facebook_id"}, {"googleId", "google_id"}};
                for (String[] k : keys) o.addProperty(k[0], str(user, k[1]));
                o.addProperty("hasRated", bool(user, "hasRated"));
                o.addProperty("isAdFree", bool(user, "isAdFree"));
                JsonObject course = courses.get(str(user, "current_course_id"));
                if (course != null) o.addProperty("currentCourseLangPairId", str(course, "source_language") + "2" + str(course, "target_language"));
                JsonObject pic = new JsonObject();
                pic.addProperty("uploaded", str(user, "image_url"));
                o.add("profilePic", pic);
            }
        }
        return Http.Response.json(200, o);
    }

    private JsonObject user(String id) {
        JsonObject u = store.users.get(id);
        if (u == null) throw new ApiError(404, "No user " + id);
        return u;
    }

    // ---------------------------------------------------------------- courses, questions, progress

    private void routeLearning() {
        on("GET", "v1/courses", (r, p) -> {
            boolean debug = "true".equals(r.q("debug"));
            JsonArray out = new JsonArray();
            for (JsonObject c : courses.values()) if (debug || bool(c, "is_active")) out.add(c);
            return out;
        });
        on("GET", "v1/course/{id}", (r, p) -> course(p.get(0)));
        on("GET", "v1/courses/user/{id}", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject state : objects(arr(user(p.get(0)), "course_states"))) {
                JsonObject c = courses.get(str(state, "course_id"));
                if (c == null) continue;
                JsonObject copy = c.deepCopy();
                copy.addProperty("progress", progress(p.get(0), c));
                out.add(copy);
            }
            return out;
        });
        on("GET", "v2/courses", (r, p) -> {
            String currency = firstNonNull(r.q("currency"), "INR");
            JsonArray out = new JsonArray();
            for (JsonObject c : courses.values()) {
                if (!bool(c, "is_active")) continue;
                if (r.q("source_language") != null && !r.q("source_language").equalsIgnoreCase(str(c, "source_language"))) continue;
                if (r.q("target_language") != null && !r.q("target_language").equalsIgnoreCase(str(c, "target_language"))) continue;
                JsonObject copy = c.deepCopy();
                JsonObject item = obj(copy, "shop_item");
                if (item != null) priceIn(item, currency);
                out.add(copy);
            }
            return out;
        });
        on("GET", "v1/langpairs", (r, p) -> {
            Map<String, Set<String>> pairs = new LinkedHashMap<>();
            for (JsonObject c : courses.values()) {
                pairs.computeIfAbsent(str(c, "target_language"), k -> new LinkedHashSet<>()).add(str(c, "source_language"));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Set<String>> e : pairs.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", "pair-" + e.getKey());
                o.addProperty("target_language", e.getKey());
                JsonArray sources = new JsonArray();
                for (String s : e.getValue()) sources.add(s);
                o.add("source_languages", sources);
                out.add(o);
            }
            return out;
        });
        on("POST", "v1/questions/ids", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : arr(r.json(), "ids")) if (questions.containsKey(id.getAsString())) out.add(questions.get(id.getAsString()));
            return out;
        });
        on("GET", "v1/module_state/user/{id}", (r, p) ->
                moduleStates.get(key(p.get(0), r.q("course_id"), r.q("module_type"))));
        on("POST", "v1/module_state", (r, p) -> {
            JsonObject body = r.json();
            JsonObject state = obj(body, "module_state");
            if (state == null) throw new ApiError(400, "module_state is needed");
            String type = firstNonNull(str(body, "module_type"), str(state, "module_type"));
            moduleStates.put(key(str(body, "user_id"), str(body, "course_id"), type), state);
            return saved(body, "module_type", type);
        });
        on("GET", "v1/practice_queue/user/{id}", (r, p) -> {
            JsonArray queue = practiceQueues.get(key(p.get(0), r.q("course_id")));
            return queue == null ? new JsonArray() : queue;
        });
        on("POST", "v1/practice_queue", (r, p) -> {
            JsonObject body = r.json();
            JsonArray queue = arr(body, "practice_queue");
            practiceQueues.put(key(str(body, "user_id"), str(body, "course_id")), queue);
            return saved(body, "count", String.valueOf(queue.size()));
        });
        on("GET", "v1/activities/user/{id}", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : activities) {
                if (p.get(0).equals(str(a, "user_id")) && same(r.q("course_id"), str(a, "course_id"))) out.add(obj(a, "activity"));
            }
            return out;
        });
        on("POST", "v1/activity", (r, p) -> {
            JsonObject body = r.json();
            activities.add(body);
            int count = 0;
            for (JsonObject a : activities) {
                if (str(body, "user_id") != null && str(body, "user_id").equals(str(a, "user_id")) && same(str(body, "course_id"), str(a, "course_id"))) count++;
            }
            return saved(body, "count", String.valueOf(count));
        });
        on("GET", "v1/attempts/user/{id}", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : attempts) {
                if (p.get(0).equals(str(a, "user_id")) && same(r.q("course_id"), str(a, "course_id"))) out.add(obj(a, "attempt"));
            }
            return out;
        });
        on("POST", "v1/attempts", (r, p) -> {
            JsonObject body = r.json();
            JsonArray list = arr(body, "attempts");
            for (JsonObject a : objects(list)) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", str(body, "user_id"));
                row.addProperty("course_id", str(body, "course_id"));
                row.add("attempt", a);
                attempts.add(row);
            }
            return saved(body, "count", String.valueOf(list.size()));
        });
        on("POST", "v1/report/question/{id}", (r, p) -> report("question", r, p.get(0)));
        on("GET", "v1/dictionary", (r, p) -> {
            String search = firstNonNull(r.q("search"), "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> exact = new ArrayList<>();
            List<JsonObject> partial = new ArrayList<>();
            JsonArray out = new JsonArray();
            if (search.isEmpty()) return out;
            for (JsonObject w : objects(arr(content, "dictionary"))) {
                String word = firstNonNull(str(w, "word"), "").toLowerCase(Locale.ROOT);
                String translation = firstNonNull(str(w, "translation"), "").toLowerCase(Locale.ROOT);
                if (word.equals(search) || translation.equals(search)) exact.add(w);
                else if (word.startsWith(search) || translation.startsWith(search)) partial.add(w);
            }
            // A word's entry in the searched language comes before its entry in the other one (the popup reads them so).
            String source = firstNonNull(r.q("source_language"), "");
            Comparator<JsonObject> sourceFirst = Comparator.comparing(w -> !source.equals(str(w, "language")));
            exact.sort(sourceFirst);
            partial.sort(sourceFirst);
            exact.forEach(out::add);
            partial.forEach(out::add);
            return out;
        });
        on("POST", "v1/report/dictionary/{id}", (r, p) -> report("dictionary", r, p.get(0)));
        on("GET", "v1/conversations/user/{id}", (r, p) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : conversations) {
                if (p.get(0).equals(str(c, "user_id")) && same(r.q("course_id"), str(c, "course_id"))) mine.add(0, c);
            }
            return Store.page(mine, r.qInt("page", 1), pageSize, "limit", "totalPages", "docs");
        });
        on("POST", "v1/conversation", (r, p) -> {
            JsonArray messages = arr(r.json(), "messages");
            for (JsonObject m : objects(messages)) {
                if (!m.has("timestamp")) m.addProperty("timestamp", store.now());
                conversations.add(m);
            }
            return messages;
        });
        on("POST", "v2/upload/recording/{id}", (r, p) -> {
            Http.Part file = filePart(r);
            if (file == null) throw new ApiError(400, "No recording part");
            JsonObject o = new JsonObject();
            o.addProperty("user_id", p.get(0));
            o.addProperty("url", media.keep("recording", file));
            o.add("transcription", new JsonArray());
            return o;
        });
    }

    private JsonObject course(String id) {
        JsonObject c = courses.get(id);
        if (c == null) throw new ApiError(404, "No course " + id);
        return c;
    }

    /** Percentage of the course's lessons that the user's stored module states mark finished. */
    private int progress(String userId, JsonObject course) {
        int total = 0;
        int finished = 0;
        for (JsonObject module : objects(arr(course, "modules"))) {
            JsonObject state = moduleStates.get(key(userId, str(course, "_id"), str(module, "type")));
            Set<String> done = new LinkedHashSet<>();
            for (JsonObject ls : objects(arr(state, "lesson_states"))) if (bool(ls, "is_finished")) done.add(str(ls, "lesson_id"));
            for (JsonObject level : objects(arr(module, "levels"))) {
                for (JsonObject unit : objects(arr(level, "units"))) {
                    for (JsonObject lesson : objects(arr(unit, "lessons"))) {
                        total++;
                        if (done.contains(str(lesson, "_id"))) finished++;
                    }
                }
            }
        }
        return total == 0 ? 0 : finished * 100 / total;
    }

    // ---------------------------------------------------------------- shop, offers, payments

    private void routeShopAndPayments() {
        on("GET", "v1/offers", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : objects(arr(shop, "offers"))) {
                JsonObject offer = withValidity(o);
                if (!bool(offer, "is_active") || (offer.has("valid_till") && num(offer, "valid_till", 0) < store.now())) continue;
                if (offer.has("course_ids") && !arr(offer, "course_ids").contains(new JsonPrimitive(String.valueOf(r.q("course_id"))))) continue;
                offer.remove("course_ids");
                out.add(offer);
            }
            return out;
        });
        on("GET", "v1/banners", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : objects(arr(shop, "banners"))) {
                JsonObject banner = withValidity(b);
                if (!bool(banner, "is_active")) continue;
                if (banner.has("valid_till")) {
                    long left = num(banner, "valid_till", 0) - store.now();
                    if (left <= 0) continue;
                    banner.addProperty("countdown", left);
                }
                out.add(banner);
            }
            return out;
        });
        on("GET", "v2/shop/{id}", (r, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject section : objects(arr(shop, "sections"))) {
                JsonArray items = items(p.get(0), str(section, "shop_type"));
                if (items.size() == 0) continue;
                JsonObject copy = section.deepCopy();
                copy.add("items", items);
                out.add(copy);
            }
            return out;
        });
        on("GET", "v2/shop_items", (r, p) -> items(r.q("course_id"), r.q("shop_type")));
        on("GET", "v2/shop_items/{id}", (r, p) -> {
            for (JsonObject item : objects(arr(shop, "items"))) if (p.get(0).equals(str(item, "_id"))) return withAvailability(item);
            throw new ApiError(404, "No shop item " + p.get(0));
        });
        on("GET", "v1/sessions/{type}/{id}", (r, p) -> {
            String shopType = "call".equals(p.get(0)) ? "CALL_SESSION" : "chat".equals(p.get(0)) ? "CHAT_SESSION" : null;
            if (shopType == null) throw new ApiError(404, "No session type " + p.get(0));
            JsonObject session = new JsonObject();
            session.addProperty("is_default", true);
            session.addProperty("_id", "sessions-" + p.get(0) + "-" + p.get(1));
            session.addProperty("type", p.get(0));
            session.add("items", items(p.get(1), shopType));
            JsonObject o = new JsonObject();
            o.add("availability", availability(obj(shop, "availability")));
            JsonArray sessions = new JsonArray();
            sessions.add(session);
            o.add("sessions", sessions);
            return o;
        });
        on("GET", "v1/operators", (r, p) -> arr(shop, "operators"));
        on("GET", "v1/converter", (r, p) -> {
            String target = r.q("target");
            double amount = convert(r.qInt("amount", 0), r.q("source"), target);
            JsonObject o = new JsonObject();
            o.addProperty("currency", target);
            o.addProperty("amount", amount);
            return o;
        });
        on("POST", "v1/transaction", (r, p) -> {
            JsonObject body = r.json();
            body.addProperty("_id", store.newId());
            if (!body.has("timestamp")) body.addProperty("timestamp", store.now());
            transactions.add(body);
            return body;
        });
        on("GET", "v1/transaction/user/{id}", (r, p) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : transactions) {
                String course = str(t, "course_id");
                boolean anyCourse = course == null || course.isEmpty();
                if (p.get(0).equals(str(t, "user_id")) && (anyCourse || same(r.q("course_id"), course))) mine.add(t);
            }
            mine.sort(Comparator.comparingLong((JsonObject t) -> num(t, "timestamp", 0)).reversed());
            return Store.page(mine, r.qInt("page", 1), pageSize, "limit", "totalPages", "docs");
        });
        on("POST", "v1/redeem", (r, p) -> redeem(r.json()));
        on("POST", "v1/payment/paytm/generate", (r, p) -> {
            JsonObject body = r.json();
            JsonObject paytm = obj(settings, "paytm");
            String orderId = "ORDER" + store.newId().substring(12).toUpperCase(Locale.ROOT);
            JsonObject o = new JsonObject();
            o.addProperty("MID", str(paytm, "MID"));
            o.addProperty("ORDER_ID", orderId);
            o.addProperty("CUST_ID", str(body, "user_id"));
            o.addProperty("CHANNEL_ID", str(paytm, "CHANNEL_ID"));
            o.addProperty("TXN_AMOUNT", str(body, "amount"));
            o.addProperty("WEBSITE", str(paytm, "WEBSITE"));
            o.addProperty("CALLBACK_URL", store.origin + "/api/v1/payment/paytm/callback?ORDER_ID=" + orderId);
            o.addProperty("INDUSTRY_TYPE_ID", str(paytm, "INDUSTRY_TYPE_ID"));
            JsonObject user = store.users.get(str(body, "user_id"));
            o.addProperty("EMAIL", str(user, "email"));
            o.addProperty("MOBILE_NO", str(body, "mobile"));
            o.addProperty("CHECKSUMHASH", sha256(o.toString()));
            paytmOrders.put(orderId, o);
            return o;
        });
        on("GET", "v1/payment/paytm/transaction/{orderId}", (r, p) -> {
            // The billing stand-in never takes money: every order reads as failed.
            JsonObject order = paytmOrders.get(p.get(0));
            JsonObject o = new JsonObject();
            o.addProperty("ORDERID", p.get(0));
            o.addProperty("MID", str(obj(settings, "paytm"), "MID"));
            o.addProperty("TXNAMOUNT", order == null ? "0.00" : str(order, "TXN_AMOUNT"));
            o.addProperty("STATUS", "TXN_FAILURE");
            o.addProperty("RESPCODE", order == null ? "334" : "810");
            o.addProperty("RESPMSG", order == null ? "Invalid Order Id." : "Txn Failed");
            o.addProperty("TXNTYPE", "SALE");
            o.addProperty("REFUNDAMT", "0.00");
            o.addProperty("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ROOT).format(new Date()));
            return o;
        });
        on("POST", "v1/booking", (r, p) -> {
            JsonObject body = r.json();
            String userId = str(body, "user_id");
            JsonObject user = user(userId == null ? "" : userId);
            JsonObject request = obj(body, "booking_data");
            if (request == null || str(request, "date") == null) throw new ApiError(400, "booking_data with a date is needed");
            JsonObject data = new JsonObject();
            for (String k : new String[]{"price", "amount", "course_id", "date", "time", "session_type", "duration", "session_time",
                    "paid_amount", "purchased_item", "payment_method"}) {
                if (request.has(k)) data.add(k, request.get(k));
            }
            JsonObject userData = new JsonObject();
            userData.addProperty("name", firstNonNull(str(obj(body, "user_data"), "name"), str(user, "name")));
            userData.addProperty("email", str(user, "email"));
            JsonObject booking = new JsonObject();
            booking.addProperty("type", firstNonNull(str(request, "session_type"), "booking"));
            booking.addProperty("is_active", true);
            booking.addProperty("_id", store.newId());
            booking.addProperty("user_id", userId);
            booking.addProperty("verified_user_id", str(body, "verified_user_id"));
            booking.add("user_data", userData);
            booking.add("booking_data", data);
            booking.addProperty("booking_id", "BK" + (1000 + bookings.size() + 1));
            booking.addProperty("createdAt", Store.iso(store.now()));
            booking.addProperty("updatedAt", Store.iso(store.now()));
            booking.addProperty("__v", 0);
            bookings.add(booking);
            return booking;
        });
        on("GET", "v1/bookings/user/{id}", (r, p) -> {
            // In the order they were made: the app takes the last active one as the user's booking.
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : bookings) if (p.get(0).equals(str(b, "user_id"))) mine.add(b);
            return array(mine);
        });
        on("PUT", "v1/booking/cancel/{id}", (r, p) -> {
            for (JsonObject b : bookings) {
                if (p.get(0).equals(str(b, "_id")) || p.get(0).equals(str(b, "booking_id"))) {
                    b.addProperty("is_active", false);
                    b.addProperty("updatedAt", Store.iso(store.now()));
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"type", "_id", "is_active", "booking_id", "createdAt", "updatedAt", "__v"}) o.add(k, b.get(k));
                    return o;
                }
            }
            throw new ApiError(404, "No booking " + p.get(0));
        });
    }

    /** The course's shop items (items without a course belong to every course), optionally of one shop_type. */
    private JsonArray items(String courseId, String shopType) {
        JsonArray out = new JsonArray();
        for (JsonObject item : objects(arr(shop, "items"))) {
            String itemCourse = str(item, "course_id");
            if (itemCourse != null && courseId != null && !itemCourse.equals(courseId)) continue;
            if (shopType != null && !shopType.equals(str(item, "shop_type"))) continue;
            out.add(withAvailability(item));
        }
        return out;
    }

    private JsonObject withAvailability(JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (obj(copy, "availability") != null) copy.add("availability", availability(obj(copy, "availability")));
        return copy;
    }

    /** Fills "today" and "+N days" in a seed availability with real dates. */
    private JsonObject availability(JsonObject seed) {
        JsonObject a = seed.deepCopy();
        SimpleDateFormat f = new SimpleDateFormat(firstNonNull(str(a, "date_format"), "yyyy-MM-dd"), Locale.ROOT);
        for (String k : new String[]{"start_date", "end_date"}) {
            String v = str(a, k);
            if (v == null) continue;
            Matcher m = Pattern.compile("\\+(\\d+) days").matcher(v);
            if ("today".equals(v)) a.addProperty(k, f.format(new Date(store.now())));
            else if (m.matches()) a.addProperty(k, f.format(new Date(store.now() + Long.parseLong(m.group(1)) * 86400000L)));
        }
        return a;
    }

    /** A copy of an offer or banner with valid_till computed from its seed valid_days. */
    private JsonObject withValidity(JsonObject seed) {
        JsonObject o = seed.deepCopy();
        if (o.has("valid_days")) {
            o.addProperty("valid_till", store.startedAt + num(o, "valid_days", 0) * 86400000L);
            o.remove("valid_days");
        }
        return o;
    }

    private double convert(double amount, String source, String target) {
        JsonObject rates = obj(settings, "currency_rates_per_inr");
        if (source == null || target == null || !rates.has(source) || !rates.has(target)) {
            throw new ApiError(400, "Unknown currency " + source + " or " + target);
        }
        double value = amount * rates.get(target).getAsDouble() / rates.get(source).getAsDouble();
        return Math.round(value * 100) / 100.0;
    }

    private void priceIn(JsonObject item, String currency) {
        String from = firstNonNull(str(item, "currency"), "INR");
        if (from.equals(currency)) return;
        double amount = convert(num(item, "amount", 0), from, currency);
        item.addProperty("amount", (int) Math.ceil(amount));
        item.addProperty("price", String.valueOf(amount));
        item.addProperty("currency", currency);
    }

    private JsonObject redeem(JsonObject body) {
        JsonObject user = user(firstNonNull(str(body, "user_id"), ""));
        long coins = num(body, "coins", 0);
        long value = num(body, "value", 0);
        JsonObject operator = null;
        for (JsonObject group : objects(arr(shop, "operators"))) {
            for (JsonObject item : objects(arr(group, "items"))) {
                if (num(item, "operator_id", -1) == num(body, "operator_id", -2)) {
                    for (JsonObject pack : objects(arr(item, "packages"))) {
                        if (num(pack, "coins", -1) == coins && num(pack, "value", -1) == value) operator = item;
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        long balance = num(user, "coins", 0);
        o.addProperty("type", str(body, "category"));
        o.addProperty("amount", String.valueOf(value));
        o.addProperty("rechargetype", "prepaid");
        if (operator == null || coins <= 0 || balance < coins || num(body, "number", 0) <= 0) {
            o.addProperty("error", "true");
            o.addProperty("status", "FAILURE");
            o.addProperty("deducted_amount", 0);
            o.addProperty("remaining_balance", balance);
            return o;
        }
        user.addProperty("coins", balance - coins);
        String orderId = "RCH" + store.newId().substring(12).toUpperCase(Locale.ROOT);
        o.addProperty("error", "false");
        o.addProperty("order", orderId);
        o.addProperty("sid", "SID" + orderId.substring(3));
        o.addProperty("operator", str(operator, "name"));
        o.addProperty("txnid", "TXN" + orderId.substring(3));
        o.addProperty("status", "SUCCESS");
        o.addProperty("deducted_amount", coins);
        o.addProperty("remaining_balance", balance - coins);
        record("redeem", o.deepCopy());
        JsonObject item = new JsonObject();
        item.addProperty("name", "Recharge " + str(operator, "name") + " " + value);
        item.addProperty("item_title", "Recharge");
        item.addProperty("shop_type", "MISC");
        item.addProperty("coins", String.valueOf(coins));
        JsonObject purchased = new JsonObject();
        purchased.add("items", item);
        JsonObject t = new JsonObject();
        t.addProperty("_id", store.newId());
        t.addProperty("user_id", str(user, "_id"));
        t.addProperty("course_id", str(user, "current_course_id"));
        t.addProperty("payment_method", "COINS");
        t.addProperty("payment_status", "SUCCESS");
        t.addProperty("amount", 0);
        t.addProperty("is_free", false);
        t.add("purchased_item", purchased);
        t.addProperty("timestamp", store.now());
        t.addProperty("coins_transaction_status", "DEDUCTED");
        t.addProperty("coins_amount", coins);
        transactions.add(t);
        return o;
    }

    // ---------------------------------------------------------------- rewards, notifications

    private void routeRewardsAndInbox() {
        on("GET", "v1/rewards/calendar", (r, p) -> {
            String userId = firstNonNull(r.q("user_id"), "");
            user(userId);
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH) + 1;
            JsonArray calendar = new JsonArray();
            for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                JsonObject item = new JsonObject();
                item.addProperty("day", day);
                item.addProperty("is_claimed", claim(userId, year, month, day) != null);
                item.addProperty("is_current", day == today.get(Calendar.DAY_OF_MONTH));
                item.addProperty("is_bonus", isBonus(day));
                JsonArray rewards = new JsonArray();
                for (JsonObject reward : rewardsFor(day)) {
                    reward.remove("valid_till");
                    rewards.add(reward);
                }
                item.add("rewards", rewards);
                calendar.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("year", year);
            o.addProperty("month", month);
            o.addProperty("date", today.get(Calendar.DAY_OF_MONTH));
            o.addProperty("coins", num(obj(settings, "daily_reward"), "coins", 10));
            o.add("calendar", calendar);
            return o;
        });
        on("POST", "v1/rewards/claim", (r, p) -> {
            JsonObject body = r.json();
            String userId = firstNonNull(str(body, "user_id"), "");
            user(userId);
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH) + 1;
            int day = today.get(Calendar.DAY_OF_MONTH);
            if (num(body, "year", 0) != year || num(body, "month", 0) != month || num(body, "date", 0) != day) {
                throw new ApiError(400, "Only today's reward can be claimed");
            }
            if (claim(userId, year, month, day) != null) throw new ApiError(400, "Today's reward is already claimed");
            int streak = 1;
            Calendar back = (Calendar) today.clone();
            while (true) {
                back.add(Calendar.DAY_OF_MONTH, -1);
                if (claim(userId, back.get(Calendar.YEAR), back.get(Calendar.MONTH) + 1, back.get(Calendar.DAY_OF_MONTH)) == null) break;
                streak++;
            }
            JsonObject c = new JsonObject();
            c.addProperty("_id", store.newId());
            c.addProperty("user_id", userId);
            c.addProperty("streak", streak);
            c.addProperty("date", day);
            c.addProperty("month", month);
            c.addProperty("year", year);
            c.addProperty("timestamp", store.now());
            c.add("rewards", array(rewardsFor(day)));
            c.addProperty("is_bonus", isBonus(day));
            claims.add(c);
            return c;
        });
        on("POST", "v1/notification", (r, p) -> {
            JsonArray list = arr(r.json(), "notifications");
            for (JsonObject n : objects(list)) {
                if (!n.has("timestamp")) n.addProperty("timestamp", store.now());
                notifications.add(n);
            }
            return list;
        });
        on("GET", "v1/notifications/user/{id}", (r, p) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : notifications) {
                String owner = str(n, "user_id");
                String course = str(n, "course_id");
                if (owner != null && !owner.isEmpty() && !owner.equals(p.get(0))) continue;
                if (course != null && !course.isEmpty() && !same(r.q("course_id"), course)) continue;
                if (r.q("category") != null && !r.q("category").equalsIgnoreCase(str(n, "category"))) continue;
                mine.add(n);
            }
            mine.sort(Comparator.comparingLong((JsonObject n) -> num(n, "timestamp", 0)).reversed());
            return Store.page(mine, r.qInt("page", 1), pageSize, "limit", "totalPages", "docs");
        });
    }

    private JsonObject claim(String userId, int year, int month, int day) {
        for (JsonObject c : claims) {
            if (userId.equals(str(c, "user_id")) && num(c, "year", 0) == year && num(c, "month", 0) == month && num(c, "date", 0) == day) return c;
        }
        return null;
    }

    private boolean isBonus(int day) {
        return day % num(obj(settings, "daily_reward"), "bonus_every_days", 7) == 0;
    }

    /** A day's rewards: coins every day, more coins and a free session on bonus days. */
    private List<JsonObject> rewardsFor(int day) {
        JsonObject rules = obj(settings, "daily_reward");
        List<JsonObject> list = new ArrayList<>();
        long coins = isBonus(day) ? num(rules, "bonus_coins", 50) : num(rules, "coins", 10);
        list.add(reward("COINS", coins, coins, 0));
        if (isBonus(day)) list.add(reward("FREE_SESSION", 0, 1, store.now() + num(rules, "free_session_valid_days", 30) * 86400000L));
        return list;
    }

    private static JsonObject reward(String type, long coins, long value, long validTill) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("coins", coins);
        o.addProperty("multiplier", 1);
        o.addProperty("value", value);
        if (validTill > 0) o.addProperty("valid_till", validTill);
        return o;
    }

    // ---------------------------------------------------------------- calls and classes on the main API

    private void routeCalls() {
        on("GET", "v1/call/availability", (r, p) -> {
            JsonObject o = new JsonObject();
            o.addProperty("teachers_available", signalling.availableTeachers(r.q("source_language"), r.q("target_language")));
            return o;
        });
        on("POST", "v1/call/feedback", (r, p) -> {
            JsonObject body = r.json();
            record("call_feedback", body.deepCopy());
            return body;
        });
        on("GET", "v1/calls/{id}/recordings", (r, p) -> {
            JsonArray out = new JsonArray();
            if (signalling.hasFinishedCall(p.get(0)) || classes.hasPastClass(p.get(0))) {
                out.add(store.origin + "/media/recording-" + p.get(0) + ".wav");
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- community

    private void routeCommunity() {
        on("GET", "v2/posts", (r, p) -> {
            List<JsonObject> feed = new ArrayList<>();
            for (JsonObject post : posts) {
                JsonObject course = obj(post, "course");
                boolean sameCourse = same(r.q("course_id"), str(course, "course_id"));
                boolean samePair = r.q("target_language") != null && r.q("target_language").equalsIgnoreCase(str(course, "target_language"));
                if (sameCourse || samePair) feed.add(0, forViewer(post, r.q("user_id")));
            }
            return Store.page(feed, r.qInt("page", 1), pageSize, "limit", "pages", "docs");
        });
        on("GET", "v2/posts/user/{id}", (r, p) -> {
            List<JsonObject> wall = new ArrayList<>();
            for (JsonObject post : posts) {
                if (p.get(0).equals(str(obj(post, "uploaded_by"), "user_id"))) wall.add(0, forViewer(post, r.q("visitor_user_id")));
            }
            return Store.page(wall, r.qInt("page", 1), pageSize, "limit", "pages", "docs");
        });
        on("GET", "v1/post/{id}", (r, p) -> forViewer(post(p.get(0)), r.q("user_id")));
        on("POST", "v1/post", (r, p) -> {
            JsonObject data = null;
            List<Http.Part> files = new ArrayList<>();
            for (Http.Part part : r.parts()) {
                if ("data".equals(part.name)) data = JsonParser.parseString(part.text()).getAsJsonObject();
                else files.add(part);
            }
            if (data == null || str(data, "user_id") == null) throw new ApiError(400, "A data part with user_id is needed");
            JsonObject post = newPost(data);
            if (!files.isEmpty() && files.get(0).data.length > 0) {
                JsonArray urls = new JsonArray();
                urls.add(media.keep("post", files.get(0)));
                post.add("files", urls);
                BufferedImage image = image(files.get(0).data);
                if (image != null) post.add("image_attributes", size(image, null));
            }
            if (files.size() > 1 && files.get(1).data.length > 0) {
                post.addProperty("videoThumbnail", media.keep("thumb", files.get(1)));
                BufferedImage image = image(files.get(1).data);
                if (image != null) post.add("thumbnail_attributes", size(image, files.get(1).contentType));
            }
            posts.add(post);
            return forViewer(post, str(data, "user_id"));
        });
        on("POST", "v1/post/like/{post}/{user}", (r, p) -> {
            JsonObject post = post(p.get(0));
            JsonArray likes = arr(post, "likes");
            boolean removed = false;
            for (int i = likes.size() - 1; i >= 0; i--) {
                if (p.get(1).equals(str(likes.get(i).getAsJsonObject(), "user_id"))) {
                    likes.remove(i);
                    removed = true;
                }
            }
            if (!removed) {
                JsonObject like = new JsonObject();
                like.addProperty("user_id", p.get(1));
                like.addProperty("timestamp", store.now());
                likes.add(like);
            }
            post.add("likes", likes);
            return forViewer(post, p.get(1));
        });
        on("POST", "v1/post/comment/{post}", (r, p) -> {
            JsonObject post = post(p.get(0));
            JsonObject body = r.json();
            String text = str(body, "text");
            if (text == null || text.trim().isEmpty()) throw new ApiError(400, "A comment needs text");
            JsonObject author = store.users.get(str(body, "user_id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("_id", store.newId());
            comment.addProperty("user_id", str(body, "user_id"));
            comment.addProperty("name", firstNonNull(str(body, "name"), str(author, "name")));
            comment.addProperty("image_url", str(author, "image_url"));
            comment.addProperty("is_teacher", bool(author, "is_teacher"));
            comment.addProperty("timestamp", store.now());
            comment.addProperty("text", text);
            JsonArray comments = arr(post, "comments");
            comments.add(comment);
            post.add("comments", comments);
            return forViewer(post, str(body, "user_id"));
        });
        on("DELETE", "v1/post/{post}/comment/{comment}", (r, p) -> {
            JsonObject post = post(p.get(0));
            JsonArray comments = arr(post, "comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (p.get(1).equals(str(comments.get(i).getAsJsonObject(), "_id"))) comments.remove(i);
            }
            return post;
        });
        on("DELETE", "v1/post/{post}/{user}", (r, p) -> {
            JsonObject post = post(p.get(0));
            if (!p.get(1).equals(str(obj(post, "uploaded_by"), "user_id"))) throw new ApiError(403, "Only the author can delete a post");
            posts.remove(post);
            JsonObject o = new JsonObject();
            o.addProperty("_id", p.get(0));
            o.addProperty("deleted", true);
            return o;
        });
        on("POST", "v1/post/answer/{post}", (r, p) -> {
            JsonObject post = post(p.get(0));
            JsonObject body = r.json();
            String userId = str(body, "user_id");
            if (userId == null) throw new ApiError(400, "user_id is needed");
            JsonArray chosen = new JsonArray();
            for (JsonObject option : objects(arr(body, "options"))) if (bool(option, "is_selected")) chosen.add(str(option, "text"));
            mcqAnswers.computeIfAbsent(p.get(0), k -> new LinkedHashMap<>()).put(userId, chosen);
            JsonObject o = new JsonObject();
            o.addProperty("_id", store.newId());
            o.addProperty("post_id", p.get(0));
            o.addProperty("user_id", userId);
            o.add("options", forViewer(post, userId).get("options"));
            o.addProperty("timestamp", store.now());
            o.addProperty("createdAt", Store.iso(store.now()));
            o.addProperty("updatedAt", Store.iso(store.now()));
            return o;
        });
        on("POST", "v1/report/post", (r, p) -> {
            JsonObject body = r.json();
            post(firstNonNull(str(body, "post_id"), ""));
            return record("report_post", body);
        });
        on("POST", "v1/report/user", (r, p) -> {
            JsonObject body = r.json();
            user(firstNonNull(str(body, "user_id"), ""));
            return record("report_user", body);
        });
        on("GET", "v1/suggestions/post", (r, p) -> {
            Map<String, Integer> counts = new HashMap<>();
            for (JsonObject post : posts) {
                if (!same(r.q("course_id"), str(obj(post, "course"), "course_id"))) continue;
                for (JsonElement tag : arr(post, "tags")) counts.merge("#" + tag.getAsString(), 1, Integer::sum);
            }
            List<String> tags = new ArrayList<>(counts.keySet());
            tags.sort(Comparator.comparing((String t) -> -counts.get(t)).thenComparing(t -> t));
            JsonArray out = new JsonArray();
            for (String t : tags) out.add(t);
            for (JsonElement s : arr(content, "suggestions")) out.add(s);
            return out;
        });
    }

    private JsonObject seedPost(JsonObject seed) {
        JsonObject author = store.users.get(str(seed, "user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", str(seed, "user_id"));
        data.addProperty("user_name", str(author, "name"));
        data.addProperty("image_url", str(author, "image_url"));
        data.addProperty("type", str(seed, "type"));
        data.addProperty("subtype", str(seed, "subtype"));
        data.addProperty("course_id", str(seed, "course_id"));
        data.addProperty("text", str(seed, "text"));
        JsonObject post = newPost(data);
        post.addProperty("_id", str(seed, "_id"));
        post.addProperty("timestamp", store.startedAt - num(seed, "minutes_ago", 0) * 60000L);
        if (seed.has("coins")) post.add("coins", seed.get("coins"));
        if (seed.has("options")) post.add("options", seed.get("options"));
        return post;
    }

    /** A post from the app's CommunityModel: tags, dictionary words and a YouTube id are read from its text. */
    private JsonObject newPost(JsonObject data) {
        String text = firstNonNull(str(data, "text"), "");
        JsonObject author = store.users.get(str(data, "user_id"));
        JsonObject uploadedBy = new JsonObject();
        uploadedBy.addProperty("name", firstNonNull(str(data, "user_name"), str(author, "name")));
        uploadedBy.addProperty("user_id", str(data, "user_id"));
        uploadedBy.addProperty("image_url", firstNonNull(str(data, "image_url"), str(author, "image_url")));
        uploadedBy.addProperty("is_teacher", bool(author, "is_teacher"));
        JsonObject course = new JsonObject();
        JsonObject known = courses.get(str(data, "course_id"));
        course.addProperty("course_id", str(data, "course_id"));
        course.addProperty("source_language", firstNonNull(str(data, "source_language"), str(known, "source_language")));
        course.addProperty("target_language", firstNonNull(str(data, "target_language"), str(known, "target_language")));
        JsonObject post = new JsonObject();
        post.addProperty("_id", store.newId());
        post.addProperty("text", text);
        post.addProperty("type", firstNonNull(str(data, "type"), "TEXT"));
        post.addProperty("subtype", firstNonNull(str(data, "subtype"), "DEFAULT"));
        post.addProperty("coins", 0);
        post.addProperty("timestamp", store.now());
        post.add("uploaded_by", uploadedBy);
        post.add("course", course);
        post.add("comments", new JsonArray());
        post.add("likes", new JsonArray());
        post.add("files", new JsonArray());
        JsonArray tags = new JsonArray();
        Matcher tag = HASHTAG.matcher(text);
        while (tag.find()) tags.add(tag.group(1).toLowerCase(Locale.ROOT));
        post.add("tags", tags);
        JsonArray words = new JsonArray();
        String lower = text.toLowerCase(Locale.ROOT);
        for (JsonObject w : objects(arr(content, "dictionary"))) {
            String word = firstNonNull(str(w, "word"), "").toLowerCase(Locale.ROOT);
            if (!word.isEmpty() && Pattern.compile("(?<!\\w)" + Pattern.quote(word) + "(?!\\w)").matcher(lower).find()) {
                JsonObject dw = new JsonObject();
                dw.addProperty("word", str(w, "word"));
                dw.addProperty("language", str(w, "language"));
                words.add(dw);
            }
        }
        post.add("dictionary_words", words);
        Matcher video = YOUTUBE.matcher(text);
        if (video.find()) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("youtube_video_id", video.group(1));
            post.add("video_attributes", attributes);
        }
        post.addProperty("share_coins", num(settings, "post_share_coins", 5));
        return post;
    }

    private JsonObject post(String id) {
        for (JsonObject post : posts) if (id.equals(str(post, "_id"))) return post;
        throw new ApiError(404, "No post " + id);
    }

    /** A copy of a post whose MCQ options show the answer counts and what this viewer picked. */
    private JsonObject forViewer(JsonObject post, String viewerId) {
        JsonObject copy = post.deepCopy();
        JsonArray options = arr(copy, "options");
        if (options.size() == 0) return copy;
        Map<String, JsonArray> answers = mcqAnswers.getOrDefault(str(post, "_id"), new HashMap<>());
        int total = 0;
        for (JsonArray chosen : answers.values()) total += chosen.size();
        for (JsonObject option : objects(options)) {
            int count = 0;
            for (JsonArray chosen : answers.values()) if (chosen.contains(option.get("text"))) count++;
            JsonArray mine = viewerId == null ? null : answers.get(viewerId);
            option.addProperty("count", count);
            option.addProperty("percentage", total == 0 ? 0.0 : Math.round(count * 1000.0 / total) / 10.0);
            option.addProperty("is_selected", mine != null && mine.contains(option.get("text")));
        }
        return copy;
    }

    private static BufferedImage image(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject size(BufferedImage image, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("width", image.getWidth());
        o.addProperty("height", image.getHeight());
        if (type != null) o.addProperty("type", type);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject report(String kind, Http.Request r, String userId) {
        JsonObject data = new JsonObject();
        String fileUrl = null;
        for (Http.Part part : r.parts()) {
            if ("data".equals(part.name)) data = JsonParser.parseString(part.text()).getAsJsonObject();
            else if (part.data.length > 0) fileUrl = media.keep("report", part);
        }
        if (fileUrl != null) data.addProperty("file_url", fileUrl);
        data.addProperty("user_id", userId);
        JsonObject saved = record(kind, data);
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(saved, "_id"));
        o.addProperty("user_id", userId);
        return o;
    }

    private JsonObject record(String kind, JsonObject body) {
        body.addProperty("_id", store.newId());
        body.addProperty("kind", kind);
        body.addProperty("timestamp", store.now());
        records.add(body);
        return body;
    }

    private static Http.Part filePart(Http.Request r) {
        for (Http.Part part : r.parts()) if (part.filename != null || !"data".equals(part.name)) return part;
        return null;
    }

    private static JsonObject saved(JsonObject body, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(body, "user_id"));
        o.addProperty("course_id", str(body, "course_id"));
        o.addProperty(key, value);
        o.addProperty("saved", true);
        return o;
    }

    private static String key(String... parts) {
        return String.join("|", parts);
    }

    /** True when the wanted value is absent or equal. */
    private static boolean same(String wanted, String actual) {
        return wanted == null || wanted.equals(actual);
    }

    private static String firstNonNull(String a, String b) {
        return a != null ? a : b;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
