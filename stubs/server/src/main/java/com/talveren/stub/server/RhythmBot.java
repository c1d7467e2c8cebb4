/*
 * Speaks Engine.IO over the websocket: it answers pings and probes, closes on a close packet and
 * hands socket.io packets to a parser that acknowledges namespace connects and events. A "customer
 * message" event is answered by walking the seeded dialog. An input context that names a start
 * context picks the node. Otherwise the node waiting in an active context, or the socket's last
 * node, judges the text. The chosen node's prompt, intent and contexts make the reply.
 */
package com.talveren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.talveren.stub.server.Store.arr;
import static com.talveren.stub.server.Store.bool;
import static com.talveren.stub.server.Store.num;
import static com.talveren.stub.server.Store.obj;
import static com.talveren.stub.server.Store.objects;
import static com.talveren.stub.server.Store.str;

/**
 * Stand-in for the Rhythm bot's socket.io server (Engine.IO protocol 3, websocket transport, at /socket.io/). Each
 * "customer message" {messageType, queryText, inputContext} is answered on "customer message" with a Dialogflow-shaped
 * {queryResult: {queryText, fulfillmentText, intent: {displayName}, outputContexts}} computed from the text and the
 * conversation's contexts out of seed/rhythm-dialog.json: a node says its prompt and waits in its context for one of
 * its expected answers, which leads to the next node. Other events ("user interrupted") get no reply.
 */
final class RhythmBot implements WebSocket.Endpoint {
    private static final Pattern PACKET = Pattern.compile("^4([0-9])(/[^,\\[{]*,)?([0-9]*)(.*)$", Pattern.DOTALL);
    private static final Pattern DIGITS = Pattern.compile("[0-9]+");

    /** One conversation (one socket): the node waiting for an answer and what was captured. */
    private static final class Conversation {
        String node;
        final Map<String, String> captured = new LinkedHashMap<>();
    }

    private final JsonObject dialog;
    private final JsonObject nodes;

    RhythmBot(Store store) {
        dialog = store.seed("rhythm-dialog");
        nodes = obj(dialog, "nodes");
    }

    @Override
    public void onOpen(WebSocket ws) {
        ws.attachment = new Conversation();
        JsonObject open = new JsonObject();
        open.addProperty("sid", ws.id);
        open.add("upgrades", new JsonArray());
        open.addProperty("pingInterval", 25000);
        open.addProperty("pingTimeout", 60000);
        ws.send("0" + open);
        ws.send("40");
    }

    @Override
    public void onText(WebSocket ws, String text) {
        if (text.equals("2")) ws.send("3");
        else if (text.equals("2probe")) ws.send("3probe");
        else if (text.equals("1")) ws.close();
        else if (text.startsWith("4")) socketIo(ws, text);
    }

    @Override
    public void onClose(WebSocket ws) {
        // the conversation ends with its socket
    }

    private void socketIo(WebSocket ws, String text) {
        Matcher m = PACKET.matcher(text);
        if (!m.matches()) return;
        String type = m.group(1);
        String nsp = m.group(2) == null ? "" : m.group(2);
        String ackId = m.group(3);
        if ("0".equals(type) && !nsp.isEmpty()) {
            ws.send("40" + nsp);
            return;
        }
        // Only namespace connects and events are acted on; a disconnect packet or a binary event,
        // which socket.io itself handles, is dropped here with no effect.
        if (!"2".equals(type)) return;
        JsonArray args;
        try {
            args = JsonParser.parseString(m.group(4)).getAsJsonArray();
        } catch (RuntimeException e) {
            return;
        }
        JsonObject message = args.size() > 1 && args.get(1).isJsonObject() ? args.get(1).getAsJsonObject() : null;
        if (message == null && args.size() > 1 && args.get(1).isJsonPrimitive()) {
            try {
                message = JsonParser.parseString(args.get(1).getAsString()).getAsJsonObject();
            } catch (RuntimeException e) {
                message = null;
            }
        }
        JsonArray ack = new JsonArray();
        boolean customerMessage = args.size() > 0 && "customer message".equals(args.get(0).getAsString());
        if (customerMessage && message != null && str(message, "queryText") != null) {
            JsonObject reply = answer((Conversation) ws.attachment, str(message, "queryText"), contexts(message.get("inputContext")));
            JsonArray event = new JsonArray();
            event.add("customer message");
            event.add(reply);
            ws.send("42" + nsp + event);
            ack.add(reply);
        }
        if (!ackId.isEmpty()) ws.send("43" + nsp + ackId + ack);
    }

    /** The input contexts, sent as a JSON array or as that array's text. */
    private static List<JsonObject> contexts(JsonElement input) {
        if (input == null || input.isJsonNull()) return new ArrayList<>();
        try {
            JsonElement e = input.isJsonPrimitive() ? JsonParser.parseString(input.getAsString()) : input;
            return e.isJsonArray() ? objects(e.getAsJsonArray()) : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    JsonObject answer(Conversation conversation, String text, List<JsonObject> input) {
        Map<String, Long> active = new LinkedHashMap<>();
        for (JsonObject c : input) {
            String name = shortName(str(c, "name"));
            if (name != null && num(c, "lifespanCount", 0) > 0) active.put(name, num(c, "lifespanCount", 0));
        }
        String next = null;
        String fallbackOf = null;
        JsonObject startContexts = obj(dialog, "start_contexts");
        for (String name : active.keySet()) if (next == null && startContexts.has(name)) next = str(startContexts, name);
        if (next == null) {
            String waiting = null;
            for (String name : nodes.keySet()) {
                if (active.containsKey(str(obj(nodes, name), "context"))) {
                    waiting = name;
                    break;
                }
            }
            if (waiting == null) waiting = conversation.node;
            if (waiting == null) {
                next = str(dialog, "start");
            } else {
                next = reply(conversation, obj(nodes, waiting), text);
                if (next == null) fallbackOf = waiting;
            }
        }
        String nodeName = fallbackOf != null ? fallbackOf : next;
        JsonObject node = obj(nodes, nodeName);
        conversation.node = nodeName;
        JsonArray output = new JsonArray();
        List<String> set = new ArrayList<>();
        if (str(node, "context") != null) {
            output.add(context(conversation, str(node, "context"), 2, false));
            set.add(str(node, "context"));
        }
        if (fallbackOf == null) {
            for (JsonObject extra : objects(arr(node, "extra_contexts"))) {
                output.add(context(conversation, str(extra, "name"), num(extra, "lifespan", 1), bool(extra, "with_captured")));
                set.add(str(extra, "name"));
            }
        }
        for (Map.Entry<String, Long> c : active.entrySet()) {
            if (set.contains(c.getKey()) || startContexts.has(c.getKey()) || isNodeContext(c.getKey()) || c.getValue() <= 1) continue;
            output.add(context(conversation, c.getKey(), c.getValue() - 1, false));
        }
        JsonObject intent = new JsonObject();
        intent.addProperty("displayName", fallbackOf != null ? "Default Fallback Intent" : str(node, "intent"));
        JsonObject result = new JsonObject();
        result.addProperty("queryText", text);
        // The language code is fixed, and the result leaves out fields a Dialogflow query result
        // carries, such as parameters, intent detection confidence and fulfillment messages.
        result.addProperty("languageCode", "en");
        result.addProperty("fulfillmentText", fallbackOf != null && node.has("fallback") ? str(node, "fallback") : str(node, "say"));
        result.add("intent", intent);
        result.add("outputContexts", output);
        JsonObject o = new JsonObject();
        o.add("queryResult", result);
        return o;
    }

    /** The node an answer leads to, or null when the text is not one of the expected answers. */
    private static String reply(Conversation conversation, JsonObject node, String text) {
        String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
        JsonObject capture = obj(node, "capture");
        if (capture != null) {
            Matcher digits = DIGITS.matcher(lower);
            if (bool(capture, "digits") && digits.find()) {
                conversation.captured.put(str(capture, "parameter"), digits.group());
                return str(capture, "next");
            }
            if (!bool(capture, "digits") && !lower.trim().isEmpty()) {
                conversation.captured.put(str(capture, "parameter"), text.trim());
                return str(capture, "next");
            }
        }
        for (JsonObject answer : objects(arr(node, "answers"))) {
            for (JsonElement match : arr(answer, "match")) {
                String m = match.getAsString().toLowerCase(Locale.ROOT);
                if (m.equals("*") || Pattern.compile("(?<![a-z])" + Pattern.quote(m) + "(?![a-z])").matcher(lower).find()) {
                    return str(answer, "next");
                }
            }
        }
        return null;
    }

    private boolean isNodeContext(String name) {
        for (String n : nodes.keySet()) if (name.equals(str(obj(nodes, n), "context"))) return true;
        return false;
    }

    private JsonObject context(Conversation conversation, String name, long lifespan, boolean withCaptured) {
        JsonObject c = new JsonObject();
        c.addProperty("name", str(dialog, "context_prefix") + "stub-" + Integer.toHexString(System.identityHashCode(conversation))
                + "/contexts/" + name);
        c.addProperty("lifespanCount", lifespan);
        if (withCaptured && !conversation.captured.isEmpty()) {
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, String> e : conversation.captured.entrySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("stringValue", e.getValue());
                value.addProperty("kind", "stringValue");
                fields.add(e.getKey(), value);
            }
            JsonObject parameters = new JsonObject();
            parameters.add("fields", fields);
            c.add("parameters", parameters);
        }
        return c;
    }

    private static String shortName(String name) {
        if (name == null) return null;
        String trimmed = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }
}
