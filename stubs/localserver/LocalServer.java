/*
 * Stand-in for the app's servers: the REST configuration and user server, the token server
 * (mobile token and refresh), the device activation server, the directory (SCP) and chat
 * homeserver profile lookups, and the CTI stream of server-sent events. One small HTTP server on
 * 127.0.0.1 serves them all on one base URL. Its data lives in memory, starts from the seed that
 * the caller gives, and every answer is computed from the request and that state.
 *
 * Paths under the base URL B (the app's config classes point their getters here):
 *   POST B/api-user/login/mobiletoken|refreshtoken/realm/{realm}/client/{client}   token server
 *   GET  B/userconfig?lang=                          user configuration (the caller's ticket or token)
 *   PUT  B/userconfig/directoryFields/{id} {"value"}  a profile field of the user
 *   POST B/deviceactivation?uid&instanceId&deviceType&activationCode,  POST .../basic?...&verificationCode
 *        (the password a form field of the body),  GET B/deviceactivation?uid&instanceId&deviceType (status)
 *   GET|PUT B/voipsettings/{sipInstanceId}?pushToken&reRegister
 *   GET|PUT B/{user}/presence[?forcePremappedDiversion=]      B/shortcuts[/{id}]
 *   B/{user}/futurepresence[/{presenceId}] (each user's scheduled presence, from its seed "futurepresence")
 *   GET B/callerids, GET|PUT B/callerids/status       B/transfer[/{id}]  (create, poll, confirm)
 *   B/contacts?query=, B/contacts/{id}[/vcard|/image], PUT B/contacts/{id} ("add"),
 *        POST B/contacts/{id} {"contactStatus"}
 *   B/v2/directory/contacts/search?filter=, B/v2/directory/sources[/{src}/contacts/{id}], B/v2/versions
 *   B/_matrix/client/v3/profile/{userId}              B/discovery
 *   B/diversion[?phoneNumber=], B/diversion/rules[/{lineOrderType}[/{ruleType}]]
 *   B/events/{user}[/{id}[/join|/leave|/webmeet]|/firstDayOfWeek], B/streams?binder_id&unique_id,
 *        B/supported/{serviceId}, B/{streamId}/webmeet
 *   B/history (GET pages, with the contactId of the contact that has the item's number; DELETE,
 *        PUT isSeen / isPlayed)
 *   B/cti (server-sent events {"calls":[...]}), POST B/recording/{callId}/{action} (either order),
 *   GET B/channel (the legacy chat's event channel: server-sent messages), POST B/channel (a message to the other parties)
 *        B/recordings[/{id}/{action}]
 *   B/addressbook/settings, B/groups/{domain}[/{id}[/agents/{agentId}]], B/links[/{id}],
 *        PUT B/photo, DELETE B/calls/{callId}, GET B/collaboration/credentials (the seed's "collaboration")
 *   GET B/pages/{name}?user=  (the side menu's web pages, plain HTML)
 *   PUT B/calls/{callId} (the engine's calls, as live calls), POST|GET B/callback?destination=
 */
package localserver;

import com.belrazo.isdk.MxBinderSdk;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class LocalServer {
    private static LocalServer current;

    private static final List<String> RECORDING_ACTIONS =
            Arrays.asList("START_REC", "STOP_REC", "PAUSE_REC", "RESUME_REC", "SAVE_REC", "DISCARD_REC");

    private final HttpServer http;
    private final String base;
    private final Jwt jwt = new Jwt(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    private final JsonObject seed;
    private final JsonObject user;
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> shortcuts = new LinkedHashMap<>();
    private final Map<String, JsonObject> transfers = new LinkedHashMap<>();
    private final Map<String, JsonObject> calls = new LinkedHashMap<>();
    private final Map<String, JsonObject> recordings = new LinkedHashMap<>();
    private final Map<String, JsonObject> lines = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> futurePresence = new LinkedHashMap<>();
    private final List<JsonObject> history = new ArrayList<>();
    private final List<OutputStream> sseClients = new ArrayList<>();
    private final JsonArray callbacks = new JsonArray();
    /** The event channel's open streams and the Gruu of the party that opened each. */
    private final Map<OutputStream, String> channelClients = new LinkedHashMap<>();
    private JsonObject presence;
    private JsonObject addressBook;
    private String diversionNumber;
    private byte[] photo;
    private int directoryVersion = 1;

    /** Starts the server on a free port with the given seed (JSON, lenient) and returns its base URL. */
    public static String start(String seedJson) throws IOException {
        return start(seedJson, 0);
    }

    public static synchronized String start(String seedJson, int port) throws IOException {
        stop();
        current = new LocalServer(JsonParser.parseString(seedJson).getAsJsonObject(), port);
        return current.base;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    private LocalServer(JsonObject seed, int port) throws IOException {
        this.seed = seed;
        this.user = seed.has("user") ? seed.getAsJsonObject("user") : new JsonObject();
        for (JsonElement c : array(seed, "contacts")) contacts.put(str(c.getAsJsonObject(), "id", ""), c.getAsJsonObject());
        for (JsonElement e : array(seed, "events")) {
            JsonObject event = e.getAsJsonObject();
            if (!event.has("eventId")) event.addProperty("eventId", newId());
            events.put(str(event, "eventId", ""), withParticipants(event));
        }
        for (JsonElement h : array(seed, "history")) history.add(h.getAsJsonObject());
        for (JsonElement c : array(seed, "recordings")) recordings.put(str(c.getAsJsonObject(), "id", ""), c.getAsJsonObject());
        for (JsonElement c : array(seed, "calls")) {
            JsonObject call = c.getAsJsonObject();
            recordingState(call, null, array(call, "actions").size() == 0 ? "START_REC" : null);
            calls.put(str(call, "callId", ""), call);
        }
        for (JsonElement r : array(seed, "diversionRules")) addRule(r.getAsJsonObject());
        diversionNumber = str(seed, "diversionNumber", "");
        presence = obj(user, "presence");
        if (!presence.has("activity")) presence.add("activity",
                o("id", str(activities().get(0).getAsJsonObject(), "id", ""), "expiration", "never", "available", true));
        addressBook = seed.has("addressBook") ? seed.getAsJsonObject("addressBook") : parse(
                "{orgId:1,syncConfigType:'ALL',addressBookConfig:{usersSync:'CURRENT_ORG_USERS_ONLY',"
                        + "externalContactsSync:'USER_CONTACTS_ONLY'}}");
        addressBook.addProperty("username", userId());

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::exchange);
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- HTTP plumbing ----

    static final class Req {
        final String method;
        final List<String> seg = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] raw;
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) seg.add(decode(s));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            raw = ex.getRequestBody().readAllBytes();
        }

        String seg(int i) {
            return i < seg.size() ? seg.get(i) : null;
        }

        String q(String k) {
            List<String> v = query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String k) {
            return query.getOrDefault(k, new ArrayList<>());
        }

        String text() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            JsonElement e = text().isBlank() ? null : JsonParser.parseString(text());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res ok(JsonElement body) {
        return json(200, body);
    }

    static Res text(int status, String body) {
        return new Res(status, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    /** An error body in the shape the app reads: {"field":[{"code":..,"value":..}]}. */
    static Res error(int status, String code, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("code", code);
        if (value != null) field.addProperty("value", value);
        JsonArray fields = new JsonArray();
        fields.add(field);
        JsonObject body = new JsonObject();
        body.add("field", fields);
        return json(status, body);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            if ("cti".equals(req.seg(0))) {
                openStream(ex);
                return;
            }
            if ("channel".equals(req.seg(0)) && req.method.equals("GET")) {
                openChannel(ex);
                return;
            }
            synchronized (this) {
                res = dispatch(req);
            }
        } catch (RuntimeException e) {
            res = error(400, "request.invalid", String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", res.type + "; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean empty = res.body.length == 0 || res.status == 204;
        ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) ex.getResponseBody().write(res.body);
        ex.close();
    }

    private Res dispatch(Req r) {
        String s0 = r.seg(0) == null ? "" : r.seg(0);
        String last = r.seg.isEmpty() ? "" : r.seg.get(r.seg.size() - 1);
        switch (s0) {
            case "api-user": return token(r);
            case "userconfig": return userConfig(r);
            case "deviceactivation": return activation(r);
            case "voipsettings": return voipSettings(r);
            case "transfer": return transfer(r);
            case "callerids": return callerIds(r);
            case "contacts": return contactsApi(r);
            case "v2": return directory(r);
            case "_matrix": return matrixProfile(r);
            case "discovery": return ok(o("cmmb", base, "homeserver", base, "scp", base));
            case "diversion": return diversion(r);
            case "shortcuts": return collection(r, shortcuts, "shortcuts", 1);
            case "events": return eventsApi(r);
            case "streams": return ok(eventList(str(r.q("binder_id"))));
            case "supported": return text(200, String.valueOf(features().contains("conference")));
            case "history": return historyApi(r);
            case "recording": return liveRecording(r);
            case "recordings": return savedRecordings(r);
            case "addressbook": return addressBookApi(r);
            case "groups": return groups(r);
            case "links": return links(r);
            case "pages": return page(r);
            case "photo": return photoApi(r);
            case "calls": return r.method.equals("PUT") ? liveCall(r) : cancelCall(r);
            case "callback": return callback(r);
            case "channel": return channelPost(r);
            case "collaboration": return seed.has("collaboration") ? ok(seed.get("collaboration")) : error(404, "collaboration.not.enabled", "");
            default:
                if (r.seg.size() == 2 && last.equals("presence")) return presenceApi(r);
                if (r.seg.size() >= 2 && "futurepresence".equals(r.seg(1))) return futurePresence(r);
                if (r.seg.size() == 2 && last.equals("webmeet")) return webMeet(null, s0);
                return error(404, "resource.not.found", "/" + String.join("/", r.seg));
        }
    }

    // ---- token server and device activation ----

    private Res token(Req r) {
        String kind = r.seg(2);
        JsonObject body = r.json();
        if ("mobiletoken".equals(kind)) {
            if (!str(user, "ticket", "").equals(str(body, "ticket", null))) return error(401, "token.ticket.invalid", null);
        } else if ("refreshtoken".equals(kind)) {
            JsonObject claims = jwt.verify(str(body, "refreshToken", null));
            if (claims == null || !"Refresh".equals(str(claims, "typ", ""))) return error(401, "token.refresh.invalid", null);
        } else {
            return error(404, "resource.not.found", kind);
        }
        JsonObject res = new JsonObject();
        res.addProperty("accessToken", jwt.sign(claims("Bearer", seed.has("tokenSeconds") ? seed.get("tokenSeconds").getAsLong() : 3600)));
        res.addProperty("refreshToken", jwt.sign(claims("Refresh", 86400)));
        res.addProperty("tokenType", "Bearer");
        return ok(res);
    }

    private JsonObject claims(String type, long seconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject c = new JsonObject();
        c.addProperty("sub", "user:" + federationId() + ":" + userId());
        c.addProperty("iss", base);
        c.addProperty("iat", now);
        c.addProperty("exp", now + seconds);
        c.addProperty("typ", type);
        c.addProperty("isAdmin", String.valueOf(user.has("isAdmin") && user.get("isAdmin").getAsBoolean()));
        c.addProperty("jti", newId());
        return c;
    }

    private Res activation(Req r) {
        String uid = r.q("uid");
        String instance = r.q("instanceId");
        if (uid == null || instance == null || r.q("deviceType") == null) return error(400, "activation.parameters.missing", null);
        if (!uid.equals(str(user, "number", null)) && !uid.equals(userId())) return error(404, "activation.number.unknown", uid);
        String key = uid + "/" + instance;
        if (r.method.equals("GET")) {
            return devices.containsKey(key) ? ok(devices.get(key)) : error(404, "activation.device.unknown", instance);
        }
        if ("basic".equals(r.seg(1))) {
            String password = null;
            for (String pair : r.text().split("&")) if (pair.startsWith("password=")) password = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
            if (!str(user, "password", "").equals(password)) return error(403, "activation.password.invalid", null);
            String code = str(user, "verificationCode", "");
            if (!code.equals(r.q("verificationCode"))) return error(401, "activation.verification.required", null);
        } else if (!str(user, "activationCode", "").equals(r.q("activationCode"))) {
            return error(403, "activation.code.invalid", null);
        }
        JsonObject info = new JsonObject();
        info.addProperty("user", userId());
        info.addProperty("domain", str(user, "domain", ""));
        info.addProperty("ticket", str(user, "ticket", ""));
        info.addProperty("server", base);
        info.addProperty("deviceType", r.q("deviceType"));
        devices.put(key, info);
        return ok(info);
    }

    private Res voipSettings(Req r) {
        if (!features().contains("mobileVoIP")) return error(404, "voip.not.configured", userId());
        String instance = r.seg(1) != null ? r.seg(1) : r.q("sipInstanceId");
        if (instance == null) return error(400, "voip.instance.missing", null);
        JsonObject settings = devices.computeIfAbsent("voip/" + instance, k -> new JsonObject());
        settings.addProperty("sipInstanceId", instance);
        if (r.q("pushToken") != null) settings.addProperty("pushToken", r.q("pushToken"));
        settings.addProperty("reRegister", "true".equals(r.q("reRegister")));
        settings.addProperty("user", userId());
        settings.addProperty("domain", str(user, "domain", ""));
        settings.addProperty("server", base);
        settings.addProperty("ticket", str(user, "ticket", ""));
        return ok(settings);
    }

    // ---- user configuration, presence, caller IDs, transfer ----

    private Res userConfig(Req r) {
        if (!authorized(r.ex.getRequestHeaders().getFirst("Authorization"))) return error(401, "userconfig.unauthorized", null);
        if ("directoryFields".equals(r.seg(1))) return directoryField(r);
        JsonObject res = new JsonObject();
        JsonObject u = user.deepCopy();
        for (String key : new String[] {"password", "ticket", "activationCode", "verificationCode", "presence", "features", "activities"}) {
            u.remove(key);
        }
        res.add("user", u);
        res.addProperty("language", r.q("lang") == null ? "en" : r.q("lang"));
        res.add("activities", activities());
        res.add("roles", array(user, "roles"));
        res.add("directoryFields", array(user, "directoryFields"));
        // The features the app says it supports, as far as this user has them.
        String supported = r.ex.getRequestHeaders().getFirst("X-Evrizo-Supported");
        JsonArray feats = new JsonArray();
        for (String f : features()) if (supported == null || Arrays.asList(supported.split(",")).contains(f)) feats.add(f);
        res.add("features", feats);
        res.add("settings", obj(seed, "settings"));
        res.add("channel", o("url", base + "/channel"));
        return ok(res);
    }

    private Res presenceApi(Req r) {
        if (!r.seg(0).equals(userId()) && !r.seg(0).equals(userId().split("@")[0])) return error(404, "contact.not.found", r.seg(0));
        if (r.method.equals("PUT")) {
            JsonObject body = r.json();
            JsonObject activity = body.has("activity") ? body.getAsJsonObject("activity") : null;
            if (activity != null) {
                String id = str(activity, "id", "");
                boolean known = false;
                for (JsonElement a : activities()) known |= id.equals(str(a.getAsJsonObject(), "id", null));
                if (!known) return error(400, "contact.presence.invalid.activity", id);
                String exp = str(activity, "expiration", "never");
                String end = endTime(exp);
                if (end == null) return error(400, "contact.presence.invalid.date", exp);
                activity.addProperty("expiration", end);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) presence.add(e.getKey(), e.getValue());
            if (contacts.containsKey(userId())) contacts.get(userId()).add("presence", presence.deepCopy());
        }
        JsonObject res = new JsonObject();
        res.add("presence", presence);
        return ok(res);
    }

    /** The end of an activity from each form the app sends: "never", "nextworkingday" (8:00 on the next weekday), an
     *  "HH:MM" duration from now or an ISO date to come; null for any other. */
    private static String endTime(String expiration) {
        if (expiration.isEmpty() || expiration.equals("never")) return expiration;
        OffsetDateTime now = OffsetDateTime.now().withNano(0);
        if (expiration.equals("nextworkingday")) {
            OffsetDateTime day = now.plusDays(1);
            while (day.getDayOfWeek().getValue() > 5) day = day.plusDays(1);
            return day.withHour(8).withMinute(0).withSecond(0).toString();
        }
        if (expiration.matches("[0-9]+:[0-5][0-9]")) {
            String[] hm = expiration.split(":");
            return now.plusHours(Long.parseLong(hm[0])).plusMinutes(Long.parseLong(hm[1])).toString();
        }
        return future(expiration) ? expiration : null;
    }

    /** PUT userconfig/directoryFields/{id}: the value becomes the field's title, which the profile shows. */
    private Res directoryField(Req r) {
        for (JsonElement f : array(user, "directoryFields")) {
            JsonObject field = f.getAsJsonObject();
            if (!str(field, "id", "").equals(r.seg(2))) continue;
            if (!r.method.equals("PUT")) return ok(field);
            field.addProperty("title", str(r.json(), "value", ""));
            return ok(field);
        }
        return error(404, "directoryfield.not.found", r.seg(2));
    }

    /** A user's scheduled presence events, kept per user from the seed's (the user's or a contact's) "futurepresence";
     *  each has its presenceId and its source (INTERNAL unless given). */
    private Res futurePresence(Req r) {
        Map<String, JsonObject> list = futurePresence.computeIfAbsent(r.seg(0), id -> {
            Map<String, JsonObject> events = new LinkedHashMap<>();
            JsonObject owner = id.equals(userId()) ? user : contacts.getOrDefault(id, new JsonObject());
            for (JsonElement e : array(owner, "futurepresence")) {
                JsonObject event = e.getAsJsonObject();
                if (!event.has("presenceId")) event.addProperty("presenceId", newId());
                events.put(str(event, "presenceId", ""), event);
            }
            return events;
        });
        Res res = collection(r, list, "presence", 2);
        for (JsonObject event : list.values()) {
            event.addProperty("presenceId", str(event, "id", str(event, "presenceId", "")));
            event.addProperty("source", str(event, "source", "INTERNAL"));
        }
        return res;
    }

    private Res callerIds(Req r) {
        JsonArray all = callerIdLines();
        if (!"status".equals(r.seg(1))) {
            JsonObject res = new JsonObject();
            res.add("lines", all);
            return ok(res);
        }
        if (r.method.equals("PUT")) {
            JsonObject body = r.json();
            JsonObject chosen = null;
            for (JsonElement l : all) {
                JsonObject line = l.getAsJsonObject();
                if (line.get("groupId").getAsInt() == body.get("groupId").getAsInt() && str(line, "type", "").equals(str(body, "type", ""))) chosen = line;
            }
            if (chosen == null) return error(404, "callerid.line.unknown", str(body, "type", ""));
            for (JsonElement l : all) l.getAsJsonObject().addProperty("active", l == chosen);
            return ok(chosen);
        }
        for (JsonElement l : all) if (l.getAsJsonObject().get("active").getAsBoolean()) return ok(l);
        return error(404, "callerid.none.active", null);
    }

    private JsonArray callerIdLines() {
        if (!seed.has("callerIds")) {
            seed.add("callerIds", parse("[{groupId:0,type:'OFFICE_FIXED',active:true},{groupId:0,type:'ANONYMOUS',active:false}]"));
            JsonObject first = seed.getAsJsonArray("callerIds").get(0).getAsJsonObject();
            first.addProperty("number", str(user, "number", ""));
            first.addProperty("name", str(user, "name", ""));
        }
        return seed.getAsJsonArray("callerIds");
    }

    private Res transfer(Req r) {
        String id = r.seg(1);
        switch (r.method) {
            case "POST": {
                String type = r.q("transferType");
                String destination = r.q("destination");
                if (destination == null || destination.isEmpty()) return error(400, "transfer.destination.missing", null);
                if (!"ATTENDED_TRANSFER".equals(type) && !"BLIND_TRANSFER".equals(type)) return error(400, "transfer.type.invalid", type);
                JsonObject t = new JsonObject();
                t.addProperty("id", newId());
                t.addProperty("transferType", type);
                t.addProperty("destination", destination);
                transfers.put(str(t, "id", ""), t);
                JsonObject res = new JsonObject();
                res.add("transferId", t);
                return ok(res);
            }
            case "DELETE":
                return transfers.remove(id) != null ? text(200, "") : error(404, "transfer.not.found", id);
            default: {
                if (id != null) return transfers.containsKey(id) ? ok(transfers.get(id)) : error(404, "transfer.not.found", id);
                if (transfers.isEmpty()) return error(404, "transfer.none", null);
                JsonObject res = new JsonObject();
                res.add("transfers", values(transfers));
                return ok(res);
            }
        }
    }

    // ---- contacts, directory, chat profile ----

    private Res contactsApi(Req r) {
        String id = r.seg(1);
        if (id == null) {
            String query = r.q("query");
            JsonArray list = new JsonArray();
            for (JsonObject c : contacts.values()) {
                boolean inList = c.has("inlist") && c.get("inlist").getAsBoolean();
                if (query == null ? inList : matches(c, query, "firstname", "lastname", "company", "preferredNumber", "id")) list.add(c);
            }
            JsonObject res = new JsonObject();
            res.add("contacts", list);
            return ok(res);
        }
        JsonObject c = id.equals(userId()) ? ownContact() : contacts.get(id);
        if (c == null) return error(404, "contact.not.found", id);
        if ("vcard".equals(r.seg(2))) return ok(vcard(c));
        if ("image".equals(r.seg(2))) return image(id);
        if (r.method.equals("PUT")) {
            if (!"add".equals(r.text())) return error(400, "contact.body.invalid", r.text());
            c.addProperty("inlist", true);
            directoryVersion++;
            return text(200, "");
        }
        if (r.method.equals("POST")) {
            String status = str(r.json(), "contactStatus", "");
            if (!Arrays.asList("FAVORITE", "CONTACT", "VIP", "BLOCKED").contains(status)) return error(400, "contact.status.invalid", status);
            c.addProperty("contactStatus", status);
            directoryVersion++;
        }
        return ok(c);
    }

    private JsonObject vcard(JsonObject c) {
        JsonObject d = new JsonObject();
        d.addProperty("fn", displayName(c));
        JsonArray tels = array(c, "numbers").deepCopy();
        if (tels.size() == 0 && c.has("preferredNumber")) tels.add(o("type", "work", "number", str(c, "preferredNumber", "")));
        d.add("tels", tels);
        if (c.has("email")) d.add("email", o("value", str(c, "email", "")));
        JsonObject org = new JsonObject();
        org.addProperty("name", str(c, "company", ""));
        org.addProperty("title", str(c, "title", ""));
        org.addProperty("department", str(c, "department", ""));
        d.add("organization", org);
        if (c.has("address")) d.add("address", c.get("address"));
        d.add("fields", array(c, "fields"));
        JsonObject v = new JsonObject();
        v.addProperty("id", str(c, "id", ""));
        v.addProperty("version", c.has("vcard") ? c.get("vcard").getAsInt() : 1);
        v.add("description", d);
        return v;
    }

    /** A contact's uploaded photo, else a plain square in a colour drawn from its id. */
    private Res image(String id) {
        if (id.equals(userId()) && photo != null) return new Res(200, "image/jpeg", photo);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Res(200, "image/png", out.toByteArray());
    }

    private Res directory(Req r) {
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || jwt.verify(auth.replaceFirst("^Bearer ", "")) == null) return error(401, "token.invalid", null);
        String source = str(seed, "directorySource", "core");
        if ("versions".equals(r.seg(1))) return ok(o("directory", directoryVersion, "api", "v2"));
        if ("search".equals(r.seg(3))) {
            JsonArray list = new JsonArray();
            for (JsonObject c : contacts.values()) if (matches(c, str(r.q("filter")), "firstname", "lastname", "company", "preferredNumber", "id")) list.add(directoryContact(c, source));
            JsonObject res = new JsonObject();
            res.add("contacts", list);
            return ok(res);
        }
        if ("sources".equals(r.seg(2)) && r.seg(3) == null) {
            JsonArray sources = new JsonArray();
            sources.add(o("id", source, "provider", o("name", "dstny.core"), "permissions", o("chat", true)));
            return ok(o("sources", sources));
        }
        JsonObject c = contacts.get(str(r.seg(5)));
        if (!source.equals(r.seg(3)) || c == null) return error(404, "directory.contact.not.found", r.seg(5));
        return ok(directoryContact(c, source));
    }

    private JsonObject directoryContact(JsonObject c, String source) {
        JsonObject d = new JsonObject();
        d.addProperty("contactId", str(c, "id", ""));
        d.addProperty("uid", str(c, "id", ""));
        d.addProperty("uepId", chatId(str(c, "id", "")));
        d.addProperty("sourceId", source);
        d.addProperty("firstName", str(c, "firstname", ""));
        d.addProperty("lastName", str(c, "lastname", ""));
        d.addProperty("company", str(c, "company", ""));
        d.addProperty("displayName", displayName(c));
        d.addProperty("role", c.has("presence") ? str(c.getAsJsonObject("presence"), "role", "") : "");
        JsonArray phones = new JsonArray();
        for (JsonElement t : vcard(c).getAsJsonObject("description").getAsJsonArray("tels")) {
            phones.add(o("value", str(t.getAsJsonObject(), "number", ""), "type", str(t.getAsJsonObject(), "type", "")));
        }
        d.add("phoneNumbers", phones);
        JsonArray emails = new JsonArray();
        if (c.has("email")) emails.add(o("value", str(c, "email", ""), "type", "work"));
        d.add("email", emails);
        d.add("presence", obj(c, "presence"));
        d.add("permissions", o("chat", c.has("matrixId") || c.has("collaboration")));
        return d;
    }

    private Res matrixProfile(Req r) {
        // Segments one to three are never checked, so any path under _matrix is answered as a
        // profile lookup of its fifth segment, whereas a Matrix homeserver serves many other
        // client API paths there.
        String matrixId = str(r.seg(4));
        String local = matrixId.replaceFirst("^@", "").split(":")[0];
        List<JsonObject> people = new ArrayList<>(contacts.values());
        people.add(ownContact());
        for (JsonObject c : people) {
            // Besides an exact matrixId, a person matches on the local part alone, so any server
            // name after the colon is accepted; a Matrix homeserver looks a profile up by the full
            // user ID.
            if (matrixId.equals(str(c, "matrixId", null)) || local.equals(str(c, "id", "").split("@")[0])
                    || local.equals(chatId(str(c, "id", "")))) {
                JsonObject p = new JsonObject();
                p.addProperty("displayname", displayName(c));
                p.addProperty("avatar_url", base + "/contacts/" + str(c, "id", "") + "/image");
                JsonArray ids = new JsonArray();
                ids.add(str(c, "id", ""));
                p.add("evrizoIds", ids);
                return ok(p);
            }
        }
        // The not-found body adds an errors array to the errcode and error fields that Matrix
        // defines.
        JsonArray errors = new JsonArray();
        errors.add(o("code", "M_NOT_FOUND", "value", matrixId));
        return json(404, o("errcode", "M_NOT_FOUND", "error", "Profile not found", "errors", errors));
    }

    /** A person's chat id on the homeserver, as the app forms it: the SHA-1 of "f:{federation id}:{id}", in hex. */
    private String chatId(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(("f:" + federationId() + ":" + id).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- diversions ----

    private Res diversion(Req r) {
        if (!"rules".equals(r.seg(1))) {
            if (r.method.equals("POST")) {
                String number = r.q("phoneNumber");
                if (number == null || !number.matches("\\+?[0-9 ]{2,}")) return error(400, "diversion.number.invalid", number);
                diversionNumber = number;
            } else if (r.method.equals("DELETE")) {
                diversionNumber = "";
            }
            JsonObject res = new JsonObject();
            res.addProperty("diversion-number", diversionNumber);
            return ok(res);
        }
        String lineType = r.seg(2);
        if (lineType != null && !lineType.equals("PRIMARY") && !lineType.equals("SECONDARY")) return error(404, "diversion.line.unknown", lineType);
        switch (r.method) {
            case "PUT":
                for (JsonElement l : array(r.json(), "userDiversionLineRules")) {
                    JsonObject line = l.getAsJsonObject();
                    String order = str(line, "lineOrderType", lineType);
                    if (lineType != null && !lineType.equals(order)) continue;
                    line(order).add("userDiversionRules", array(line, "userDiversionRules"));
                }
                return text(200, "true");
            case "DELETE": {
                String ruleType = r.seg(3);
                JsonObject line = lines.get(lineType);
                boolean removed = false;
                if (line != null) for (Iterator<JsonElement> it = line.getAsJsonArray("userDiversionRules").iterator(); it.hasNext(); ) {
                    if (str(it.next().getAsJsonObject(), "diversionRoutingRulesType", "").equals(ruleType)) {
                        it.remove();
                        removed = true;
                    }
                }
                return removed ? text(200, ruleType) : error(404, "diversion.rule.not.found", ruleType);
            }
            default: {
                JsonObject res = new JsonObject();
                res.add("user", o("domain", str(user, "domain", ""), "userid", userId()));
                JsonArray list = new JsonArray();
                if (lineType == null) for (JsonObject l : lines.values()) list.add(l);
                else list.add(line(lineType));
                res.add("userDiversionLineRules", list);
                return ok(res);
            }
        }
    }

    private void addRule(JsonObject rule) {
        String order = str(rule, "lineOrderType", "PRIMARY");
        rule.addProperty("lineOrderType", order);
        if (!rule.has("lineNumber")) rule.addProperty("lineNumber", str(user, "number", ""));
        line(order).getAsJsonArray("userDiversionRules").add(rule);
    }

    private JsonObject line(String order) {
        return lines.computeIfAbsent(order, o -> {
            JsonObject l = new JsonObject();
            l.addProperty("lineNumber", str(user, "number", ""));
            l.addProperty("lineOrderType", o);
            l.addProperty("lineType", "STANDARD");
            l.add("userDiversionRules", new JsonArray());
            return l;
        });
    }

    // ---- events ----

    private Res eventsApi(Req r) {
        String id = r.seg(2);
        if (id == null) {
            if (r.method.equals("POST")) {
                JsonObject event = r.json();
                event.addProperty("eventId", newId());
                event.addProperty("organiserId", userId());
                event.add("organiser", o("id", userId(), "name", str(user, "name", userId())));
                if (!event.has("participant")) event.add("participant", o("id", userId()));
                events.put(str(event, "eventId", ""), withParticipants(event));
                return ok(event);
            }
            return ok(eventList(null));
        }
        if (id.equals("firstDayOfWeek")) return text(200, str(user, "firstDayOfWeek", "MO"));
        JsonObject event = events.get(id);
        if (event == null) return error(404, "event.not.found", id);
        String action = r.seg(3);
        if ("webmeet".equals(action)) return webMeet(event, id);
        if ("join".equals(action) || "leave".equals(action)) {
            JsonObject joined = obj(event, "joined");
            if (action.equals("join")) {
                JsonObject me = new JsonObject();
                me.addProperty("autoAnswer", "true".equals(r.q("autoAnswer")));
                me.addProperty("answerPlace", str(r.q("answerPlace")));
                me.addProperty("sipInstance", str(r.q("sipInstance")));
                joined.add(userId(), me);
            } else if (joined.remove(userId()) == null) {
                return error(409, "event.not.joined", id);
            }
            event.add("joined", joined);
            return ok(event);
        }
        if (r.method.equals("DELETE")) {
            events.remove(id);
            return ok(new JsonObject());
        }
        if (r.method.equals("PUT")) {
            JsonObject body = r.json();
            body.addProperty("eventId", id);
            body.addProperty("sequence", event.has("sequence") ? event.get("sequence").getAsInt() + 1 : 1);
            events.put(id, withParticipants(body));
            return ok(body);
        }
        return ok(event);
    }

    /** An event lists its participants ("eventParticipants"); one stored without them has its organiser as the one participant. */
    private JsonObject withParticipants(JsonObject event) {
        if (!event.has("eventParticipants")) {
            JsonObject organiser = event.has("organiser") ? event.getAsJsonObject("organiser") : o("id", str(event, "organiserId", userId()));
            String name = str(organiser, "name", str(organiser, "id", ""));
            JsonArray list = new JsonArray();
            list.add(o("id", str(organiser, "id", ""), "firstName", name, "displayName", name));
            event.add("eventParticipants", list);
        }
        return event;
    }

    private JsonObject eventList(String binderId) {
        JsonArray list = new JsonArray();
        for (JsonObject e : events.values()) if (binderId == null || binderId.equals(str(e, "belrazoBinderId", null))) list.add(e);
        JsonObject res = new JsonObject();
        res.add("events", list);
        return res;
    }

    /** A meet that the collaboration core starts for the user, with the event's participants invited. */
    private Res webMeet(JsonObject event, String id) {
        List<String> invitees = new ArrayList<>();
        if (event != null && event.has("eventParticipants")) {
            for (JsonElement p : event.getAsJsonArray("eventParticipants")) {
                String pid = str(p.getAsJsonObject(), "id", userId());
                if (!pid.equals(userId())) invitees.add(pid);
            }
        }
        JsonObject collab = seed.has("collaboration") ? seed.getAsJsonObject("collaboration") : new JsonObject();
        String meetId = MxBinderSdk.getInstance().startMeetFor(userId(), str(collab, "orgId", ""),
                event != null ? str(event, "name", id) : id, invitees);
        if (event != null) event.addProperty("belrazoMeetId", meetId);
        return ok(o("code", "RESPONSE_SUCCESS", "data", o("meet_id", meetId)));
    }

    // ---- communication history ----

    private Res historyApi(Req r) {
        List<String> ids = r.qs("itemId");
        List<String> types = r.qs("itemType");
        if (r.method.equals("GET")) {
            int limit = r.q("limit") == null ? 30 : Integer.parseInt(r.q("limit"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject h : history) {
                long start = startTime(h);
                String contactId = contactIdOf(str(h, "number", ""));
                if (!h.has("contactId") && contactId != null) h.addProperty("contactId", contactId);
                if (r.q("contactId") != null && !r.q("contactId").equals(str(h, "contactId", null))) continue;
                if (!types.isEmpty() && !types.contains(str(h, "itemType", ""))) continue;
                if (r.q("since") != null && start <= bound(r.q("since"), Long.MIN_VALUE)) continue;
                if (r.q("olderThan") != null && start >= bound(r.q("olderThan"), Long.MAX_VALUE)) continue;
                found.add(h);
            }
            found.sort((a, b) -> Long.compare(startTime(b), startTime(a)));
            JsonArray items = new JsonArray();
            for (JsonObject h : found.subList(0, Math.min(limit, found.size()))) items.add(h);
            JsonObject res = new JsonObject();
            res.add("general", o("hintCount", found.size()));
            res.add("items", items);
            return ok(res);
        }
        long until = bound(r.q("untilItemId"), Long.MAX_VALUE);
        if (r.seg(1) != null) ids = Arrays.asList(r.seg(1));
        int count = 0;
        for (Iterator<JsonObject> it = history.iterator(); it.hasNext(); ) {
            JsonObject h = it.next();
            boolean hit = !ids.isEmpty() ? ids.contains(str(h, "itemId", ""))
                    : (types.isEmpty() || types.contains(str(h, "itemType", ""))) && startTime(h) <= until;
            if (!hit) continue;
            count++;
            if (r.method.equals("DELETE")) it.remove();
            if ("true".equals(r.q("isSeen"))) h.addProperty("isSeen", true);
            if ("true".equals(r.q("isPlayed"))) h.addProperty("isPlayed", true);
        }
        return ok(o("updated", count));
    }

    /** The id of the contact that has this number (digits and + compared), or null. */
    private String contactIdOf(String number) {
        String wanted = number.replaceAll("[^+0-9]", "");
        for (JsonObject c : contacts.values()) {
            List<String> numbers = new ArrayList<>(Arrays.asList(str(c, "preferredNumber", "")));
            for (JsonElement t : array(c, "numbers")) numbers.add(str(t.getAsJsonObject(), "number", ""));
            for (String n : numbers) if (!wanted.isEmpty() && wanted.equals(n.replaceAll("[^+0-9]", ""))) return str(c, "id", null);
        }
        return null;
    }

    // ---- call recordings and the CTI stream ----

    private Res liveRecording(Req r) {
        String a = str(r.seg(1));
        String b = str(r.seg(2));
        String action = RECORDING_ACTIONS.contains(a) ? a : b;
        JsonObject call = calls.get(action.equals(a) ? b : a);
        if (call == null) return error(404, "call.not.found", a + "/" + b);
        if (!RECORDING_ACTIONS.contains(action)) return error(400, "recording.action.invalid", action);
        boolean allowed = false;
        for (JsonElement x : array(call, "actions")) allowed |= x.getAsString().equals(action);
        if (!allowed) return error(409, "recording.action.not.allowed", action);
        switch (action) {
            case "START_REC":
                call.addProperty("recordingId", newId());
                call.addProperty("recordStart", System.currentTimeMillis());
                recordingState(call, "RECORDING_STARTED", "STOP_REC", "PAUSE_REC");
                break;
            case "PAUSE_REC": recordingState(call, "EXTERNAL_RECORDING_PAUSED", "STOP_REC", "RESUME_REC"); break;
            case "RESUME_REC": recordingState(call, "EXTERNAL_RECORDING_RESUMED", "STOP_REC", "PAUSE_REC"); break;
            case "STOP_REC":
                call.addProperty("recordStop", System.currentTimeMillis());
                recordingState(call, "RECORDING_STOPPED", "SAVE_REC");
                break;
            case "SAVE_REC": {
                JsonObject rec = new JsonObject();
                rec.addProperty("id", str(call, "recordingId", newId()));
                rec.addProperty("callId", str(call, "callId", ""));
                JsonObject party = call.has("remoteParty") && call.get("remoteParty").isJsonObject()
                        ? call.getAsJsonObject("remoteParty") : new JsonObject();
                rec.addProperty("number", str(party, "calledNumber", ""));
                rec.addProperty("displayName", str(party, "displayName", ""));
                rec.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
                long recorded = Long.parseLong(str(call, "recordStop", "0")) - Long.parseLong(str(call, "recordStart", "0"));
                rec.addProperty("recordDuration", (int) (recorded / 1000));
                rec.addProperty("isSaved", true);
                rec.add("allowedActions", parse("['DISCARD']"));
                recordings.put(str(rec, "id", ""), rec);
                recordingState(call, "EXTERNAL_RECORDING_SAVED", "START_REC");
                break;
            }
            default: recordingState(call, "EXTERNAL_RECORDING_DISCARDED", "START_REC");
        }
        publish(call);
        return ok(call);
    }

    private static void recordingState(JsonObject call, String event, String... actions) {
        if (event != null) call.addProperty("event", event);
        if (!call.has("status")) call.addProperty("status", "ACTIVE");
        JsonArray list = new JsonArray();
        for (String a : actions) if (a != null) list.add(a);
        if (list.size() > 0 || !call.has("actions")) call.add("actions", list);
    }

    private Res savedRecordings(Req r) {
        String id = r.seg(1);
        if (id == null) {
            JsonObject res = new JsonObject();
            res.add("callRecordings", values(recordings));
            return ok(res);
        }
        JsonObject rec = recordings.get(id);
        if (rec == null) return error(404, "recording.not.found", id);
        String action = str(r.seg(2));
        if (!array(rec, "allowedActions").contains(new JsonPrimitive(action))) return error(409, "recording.action.not.allowed", action);
        switch (action) {
            case "DISCARD": recordings.remove(id); break;
            case "SAVE": rec.addProperty("isSaved", true); rec.add("allowedActions", parse("['DISCARD']")); break;
            case "PAUSE": rec.addProperty("isPaused", true); rec.add("allowedActions", parse("['RESUME','SAVE','DISCARD']")); break;
            default: rec.addProperty("isPaused", false); rec.add("allowedActions", parse("['PAUSE','SAVE','DISCARD']"));
        }
        return ok(rec);
    }

    private void openStream(HttpExchange ex) throws IOException {
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        synchronized (this) {
            sseClients.add(ex.getResponseBody());
            JsonObject msg = new JsonObject();
            msg.add("calls", values(calls));
            send(ex.getResponseBody(), msg);
        }
    }

    /** The user's ticket or a token this server signed. */
    private boolean authorized(String auth) {
        return auth != null && (auth.contains(str(user, "ticket", "")) || jwt.verify(auth.replaceFirst("^Bearer ", "")) != null);
    }

    private void publish(JsonObject call) {
        JsonObject msg = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(call);
        msg.add("calls", list);
        sseClients.removeIf(out -> !send(out, msg));
    }

    private boolean send(OutputStream out, JsonObject msg) {
        return write(out, "data: " + msg + "\n\n");
    }

    private static boolean write(OutputStream out, String event) {
        try {
            out.write(event.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void openChannel(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        synchronized (this) {
            channelClients.put(ex.getResponseBody(), str(ex.getRequestHeaders().getFirst("Gruu")));
        }
    }

    /** A message posted on the event channel (its text form, one data line a line) goes to every other party's stream. */
    private Res channelPost(Req r) {
        String from = str(r.ex.getRequestHeaders().getFirst("Gruu"));
        String event = "data: " + r.text().replace("\r\n", "\n").replace("\n", "\ndata: ") + "\n\n";
        channelClients.entrySet().removeIf(e -> !e.getValue().equals(from) && !write(e.getKey(), event));
        return text(200, "");
    }

    private Res cancelCall(Req r) {
        JsonObject call = calls.remove(str(r.seg(1)));
        if (call == null) return error(404, "call.not.found", r.seg(1));
        call.addProperty("status", "TERMINATED");
        publish(call);
        return text(200, "");
    }

    /**
     * PUT B/calls/{callId} {state, inbound, remoteParty}: the telephone system (the engine stand-in)
     * reports a call of this user; it is a live call here under the same id, on the CTI stream, until
     * it ends. The engine's call state gives the CTI status.
     */
    private Res liveCall(Req r) {
        String id = str(r.seg(1));
        JsonObject in = r.json();
        String state = str(in, "state", "");
        String status = state.equals("Ringing") ? "RINGING"
                : Arrays.asList("Idle", "Calling", "EarlyMedia", "Connecting").contains(state) ? "INITIATED"
                : Arrays.asList("Connected", "Holding", "Resuming").contains(state) ? "ACTIVE"
                : Arrays.asList("OnHold", "RemoteHold").contains(state) ? "HELD" : "TERMINATED";
        JsonObject call = calls.get(id);
        if (call == null) {
            if (status.equals("TERMINATED")) return ok(o("callId", id, "status", status));
            call = o("callId", id, "userId", userId(), "recordable", true, "recordingId", "");
            recordingState(call, null, "START_REC");
            calls.put(id, call);
        }
        call.add("inbound", in.get("inbound"));
        if (in.has("remoteParty")) call.add("remoteParty", in.get("remoteParty"));
        call.addProperty("status", status);
        if (status.equals("TERMINATED")) calls.remove(id);
        publish(call);
        return ok(call);
    }

    /**
     * POST B/callback?destination=: the system calls the user back on their number and then connects
     * the destination. The destination must be a number that can be called (digits, an optional leading
     * +, separators dropped); GET lists the callbacks placed.
     */
    private Res callback(Req r) {
        if (r.method.equals("GET")) return ok(o("callbacks", callbacks));
        String destination = str(r.q("destination")).replaceAll("[\\s()./-]", "");
        if (!destination.matches("[+]?[0-9]{3,20}")) return error(400, "callback.destination.invalid", r.q("destination"));
        JsonObject callback = o("id", newId(), "callbackNumber", str(user, "number", userId()), "destination", destination,
                "status", "INITIATED");
        callbacks.add(callback);
        return ok(callback);
    }

    // ---- address book, agent groups, links, photo ----

    private Res addressBookApi(Req r) {
        if (r.method.equals("PUT")) {
            JsonObject body = r.json();
            String type = str(body, "syncConfigType", "ALL");
            if (!Arrays.asList("OFF", "FAVOURITES", "ALL").contains(type)) return error(400, "addressbook.type.invalid", type);
            for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getKey().equals("username")) addressBook.add(e.getKey(), e.getValue());
        }
        return ok(addressBook);
    }

    private Res groups(Req r) {
        if (r.seg(2) == null) {
            JsonArray domainGroups = new JsonArray();
            for (JsonElement g : array(seed, "groups")) if (str(g.getAsJsonObject(), "domain", "").equals(r.seg(1))) domainGroups.add(g);
            return ok(domainGroups);
        }
        JsonObject group = null;
        for (JsonElement g : array(seed, "groups")) {
            JsonObject o = g.getAsJsonObject();
            if (str(o, "id", "").equals(r.seg(2)) && str(o, "domain", "").equals(r.seg(1))) group = o;
        }
        if (group == null) return error(404, "group.not.found", r.seg(2));
        if (!"agents".equals(r.seg(3))) return ok(group);
        for (JsonElement a : array(group, "agents")) {
            JsonObject agent = a.getAsJsonObject();
            if (!str(agent, "id", "").equals(r.seg(4))) continue;
            boolean login = r.method.equals("PUT") || r.method.equals("POST");
            if (agent.has("loggedIn") && agent.get("loggedIn").getAsBoolean() == login) return error(409, "agent.state.unchanged", r.seg(4));
            agent.addProperty("loggedIn", login);
            return ok(agent);
        }
        return error(404, "agent.not.found", r.seg(4));
    }

    private Res links(Req r) {
        JsonArray ids = new JsonArray();
        for (JsonElement l : array(seed, "links")) {
            JsonObject link = l.getAsJsonObject();
            if (str(link, "id", "").equals(r.seg(1))) {
                JsonObject res = link.deepCopy();
                res.addProperty("url", str(link, "url", "").replace("${USER}", userId()));
                return ok(res);
            }
            ids.add(str(link, "id", ""));
        }
        if (r.seg(1) != null) return error(404, "link.not.found", r.seg(1));
        JsonObject res = new JsonObject();
        res.add("ids", ids);
        return ok(res);
    }

    /** The user's web pages that the side menu's web rows open: a plain page, for the server's own user only. */
    private Res page(Req r) {
        if (r.seg(1) == null || !userId().equals(r.q("user"))) return error(404, "page.not.found", r.seg(1));
        String html = "<html><body><h1>" + r.seg(1) + "</h1><p>" + userId() + "</p></body></html>";
        return new Res(200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    private Res photoApi(Req r) {
        if (r.method.equals("GET")) return photo == null ? error(404, "photo.not.found", null) : new Res(200, "image/jpeg", photo);
        if (r.raw.length == 0) return error(400, "photo.empty", null);
        photo = r.raw;
        JsonObject me = contacts.get(userId());
        int version = me != null && me.has("image") ? me.get("image").getAsInt() + 1 : 1;
        if (me != null) me.addProperty("image", version);
        return ok(o("image", version));
    }

    // ---- shared helpers ----

    /** A plain keyed collection: GET list or item, POST/PUT item at {id}, DELETE item. */
    private Res collection(Req r, Map<String, JsonObject> items, String name, int idSegment) {
        String id = r.seg(idSegment);
        if (id == null && r.method.equals("POST")) id = newId();
        if (id == null) {
            JsonObject res = new JsonObject();
            res.add(name, values(items));
            return ok(res);
        }
        JsonObject item = items.get(id);
        switch (r.method) {
            case "POST":
                if (item != null) return error(409, name + ".exists", id);
                // fall through
            case "PUT": {
                if (r.method.equals("PUT") && item == null) return error(404, name + ".not.found", id);
                JsonObject body = r.json();
                body.addProperty("id", id);
                items.put(id, body);
                return ok(body);
            }
            case "DELETE":
                return items.remove(id) != null ? ok(new JsonObject()) : error(404, name + ".not.found", id);
            default:
                return item != null ? ok(item) : error(404, name + ".not.found", id);
        }
    }

    private static boolean future(String isoDate) {
        try {
            return OffsetDateTime.parse(isoDate).toInstant().toEpochMilli() > System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A JSON object from key, value pairs (strings, numbers, booleans or JSON). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** The start time of the item with this id (the app pages by item ids), or the number itself. */
    private long bound(String itemIdOrTime, long fallback) {
        for (JsonObject h : history) if (str(h, "itemId", "").equals(itemIdOrTime)) return startTime(h);
        return itemIdOrTime != null && itemIdOrTime.matches("-?[0-9]+") ? Long.parseLong(itemIdOrTime) : fallback;
    }

    private static long startTime(JsonObject h) {
        return h.has("startTime") ? h.get("startTime").getAsLong() : 0;
    }

    /** The signed-in user as a directory contact: the seed's entry, else one named by her configuration's name. */
    private JsonObject ownContact() {
        String[] name = str(user, "name", userId()).split(" ", 2);
        return contacts.getOrDefault(userId(), o("id", userId(), "firstname", name[0], "lastname", name.length > 1 ? name[1] : ""));
    }

    private String userId() {
        return str(user, "id", "");
    }

    private String federationId() {
        return str(user, "federationId", str(user, "domain", ""));
    }

    private List<String> features() {
        List<String> list = new ArrayList<>();
        for (JsonElement f : array(user, "features")) list.add(f.getAsString());
        return list;
    }

    private JsonArray activities() {
        if (!user.has("activities")) user.add("activities", parse("[{id:'available',name:'Available',available:true},"
                + "{id:'busy',name:'Busy',available:false},{id:'away',name:'Away',available:false}]"));
        return user.getAsJsonArray("activities");
    }

    private static boolean matches(JsonObject c, String query, String... fields) {
        String q = query.toLowerCase();
        for (String f : fields) if (str(c, f, "").toLowerCase().contains(q)) return true;
        return displayName(c).toLowerCase().contains(q);
    }

    private static String displayName(JsonObject c) {
        String name = (str(c, "firstname", "") + " " + str(c, "lastname", "")).trim();
        return name.isEmpty() ? str(c, "company", "") : name;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray list = new JsonArray();
        for (JsonObject o : map.values()) list.add(o);
        return list;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? fallback : e.getAsString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static <T extends JsonElement> T parse(String lenientJson) {
        @SuppressWarnings("unchecked") T t = (T) JsonParser.parseString(lenientJson);
        return t;
    }

    private static String newId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
