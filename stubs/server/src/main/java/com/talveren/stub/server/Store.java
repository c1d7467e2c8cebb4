package com.talveren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's memory: the seed data read from {@code /seed/*.json} on the class path, the users (shared by the
 * REST API, the call signalling and the classes API), fresh ids and small JSON helpers. Every handler runs while
 * holding this object's lock, so the state needs no other locking.
 */
final class Store {
    final String origin;
    final long startedAt = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();
    private final AtomicLong counter = new AtomicLong();
    /** Users by _id, in creation order. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Uploaded or generated files served under /media/, by file name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Store(String origin) {
        this.origin = origin;
        for (JsonElement u : seed("users").getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(str(user, "_id"), user);
        }
    }

    /** Reads seed/NAME.json; the text {{origin}} stands for this server's base URL. */
    JsonObject seed(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/seed/" + name + ".json")) {
            if (in == null) throw new IllegalStateException("missing seed/" + name + ".json");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).replace("{{origin}}", origin);
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new id shaped like the backend's (24 hex digits: seconds, then a counter). */
    String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, counter.incrementAndGet());
    }

    long now() {
        return System.currentTimeMillis();
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** The last ten digits of a phone number, so "+91 98765-43210" and "9876543210" match. */
    static String phoneKey(String phone) {
        if (phone == null) return null;
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return null;
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    JsonObject userByPhone(String phone) {
        String key = phoneKey(phone);
        if (key == null) return null;
        for (JsonObject u : users.values()) if (key.equals(phoneKey(str(u, "phone")))) return u;
        return null;
    }

    // JSON helpers

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key, long fallback) {
        try {
            String s = str(o, key);
            return s == null ? fallback : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** A page (1-based) of a list: {total, <limitKey>, page, <pagesKey>, <docsKey>}. */
    static JsonObject page(List<JsonObject> all, int page, int limit, String limitKey, String pagesKey, String docsKey) {
        int p = Math.max(1, page);
        int from = Math.min(all.size(), (p - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty(limitKey, limit);
        o.addProperty("page", p);
        o.addProperty(pagesKey, Math.max(1, (all.size() + limit - 1) / limit));
        o.add(docsKey, array(all.subList(from, to)));
        return o;
    }
}
