/*
 * Serves uploads kept in the store's files map by name. An unknown .wav name gets a generated
 * half-second tone, an unknown .png, .jpg or .jpeg name gets a one-colour PNG, both picked from
 * the name's hash, and any other name gets a 404 envelope. oembed extracts a YouTube video id from
 * the url parameter and builds its reply from that id.
 */
package com.talveren.stub.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files under /media/ (uploads kept in memory, else a tone for *.wav and a solid picture for *.png/*.jpg, both made
 * from the file name) and the stand-in for YouTube's oEmbed endpoint, computed from the video link.
 */
final class Media {
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/embed/|/shorts/|/v/)([A-Za-z0-9_-]{6,})");
    private final Store store;

    Media(Store store) {
        this.store = store;
    }

    /** Keeps an uploaded file and returns its URL. */
    String keep(String prefix, Http.Part part) {
        String name = part.filename == null ? "upload" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String file = prefix + "-" + store.newId() + "-" + name;
        synchronized (store) {
            store.files.put(file, part.data);
        }
        return store.origin + "/media/" + file;
    }

    Http.Response file(String name) {
        byte[] kept;
        synchronized (store) {
            kept = store.files.get(name);
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (kept != null) return new Http.Response(200, contentType(lower), kept);
        if (lower.endsWith(".wav")) return new Http.Response(200, "audio/wav", tone(name));
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return new Http.Response(200, "image/png", picture(name));
        }
        return Http.envelope(404, "No media " + name, null);
    }

    private static String contentType(String lower) {
        if (lower.endsWith(".wav")) return "audio/wav";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** Half a second of a sine tone (8 kHz, 16-bit mono PCM); the pitch comes from the name. */
    static byte[] tone(String name) {
        int rate = 8000;
        int samples = rate / 2;
        double freq = 300 + Math.floorMod(name.hashCode(), 500);
        byte[] wav = new byte[44 + samples * 2];
        writeAscii(wav, 0, "RIFF");
        writeInt(wav, 4, 36 + samples * 2);
        writeAscii(wav, 8, "WAVEfmt ");
        writeInt(wav, 16, 16);
        writeShort(wav, 20, 1);
        writeShort(wav, 22, 1);
        writeInt(wav, 24, rate);
        writeInt(wav, 28, rate * 2);
        writeShort(wav, 32, 2);
        writeShort(wav, 34, 16);
        writeAscii(wav, 36, "data");
        writeInt(wav, 40, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(wav, 44 + 2 * i, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return wav;
    }

    /** A 160x120 picture of one colour, chosen from the name. */
    static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.85f);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** GET /oembed?url=LINK: a bare oEmbed reply for a YouTube link, 404 for anything else. */
    Http.Response oembed(Http.Request r) {
        String url = r.q("url");
        Matcher m = VIDEO_ID.matcher(url == null ? "" : url);
        if (!m.find()) return Http.Response.text(404, "Not Found");
        String id = m.group(1);
        JsonObject o = new JsonObject();
        // Title, author and thumbnail are all made from the id, unlike YouTube's oEmbed, which
        // returns the video's real title and channel.
        o.addProperty("title", "Video " + id);
        o.addProperty("author_name", "Channel " + id.substring(0, 3));
        o.addProperty("author_url", "https://www.youtube.com/@" + id.substring(0, 3));
        o.addProperty("type", "video");
        o.addProperty("height", 113);
        o.addProperty("width", 200);
        o.addProperty("version", "1.0");
        o.addProperty("provider_name", "YouTube");
        o.addProperty("provider_url", "https://www.youtube.com/");
        o.addProperty("thumbnail_height", 120);
        o.addProperty("thumbnail_width", 160);
        o.addProperty("thumbnail_url", store.origin + "/media/thumb-" + id + ".png");
        o.addProperty("html", "<iframe width=\"200\" height=\"113\" src=\"https://www.youtube.com/embed/" + id
                + "?feature=oembed\" frameborder=\"0\" allowfullscreen title=\"Video " + id + "\"></iframe>");
        return Http.Response.json(200, o);
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
    }

    private static void writeInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >>> (8 * i));
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
    }
}
