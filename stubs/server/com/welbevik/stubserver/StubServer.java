/*
 * Stand-in for the app's own backend (the endpoints in apicontrollers/), which cannot be had here.
 * A small HTTP server on the JDK's com.sun.net.httpserver and Gson that does the real work in
 * memory from the seed data in stubs/server/seed.json. Tests and the start run it in the same JVM
 * at the address R.string.base_url names.
 */
package com.welbevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * The backend: one handler per endpoint group, all state in memory. Replies are HTTP 200 with
 * "error" ("0" for success) and "error_text"; a call that needs a session and has no known
 * user_token header gets error "12".
 */
public final class StubServer {

    private static final int PORT = 18089;
    private static final String SEED = "stubs/server/seed.json";
    private static final String[] PROFILE = {"name_first", "name_last", "email", "street1", "street2", "city", "state", "zip", "sms"};

    private static HttpServer sServer;
    private static KeyPair sKeys;
    private static JsonObject sSeed;
    /** The working copy of the seed: ramps, tolls, letters and so on, with paid flags added. */
    private static JsonObject sData;
    private static final Map<String, JsonObject> sUsers = new LinkedHashMap<>();
    private static final Map<String, JsonObject> sTokens = new HashMap<>();
    private static final Map<String, String> sTempPasswords = new HashMap<>();
    /** PayPal payment ids taken, each with the total its request sent. */
    private static final Map<String, String> sPaypalPayments = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static boolean sAcceptPayments;
    private static boolean sDown;
    private static int sNextId;

    private StubServer() {
    }

    /** Starts the server on PORT once; later calls do nothing. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            // From the project root (Maven's basedir, else the working directory), falling back
            // to seed.json in the working directory.
            File seed = new File(System.getProperty("basedir", "."), SEED);
            if (!seed.isFile()) {
                seed = new File("seed.json");
            }
            sSeed = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sKeys = generator.generateKeyPair();
            reset();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", StubServer::handle);
            // Started from a daemon thread, so the dispatcher thread it creates is a daemon too
            // and never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            sServer = server;
        } catch (Exception e) {
            throw new IllegalStateException("Stub server could not start", e);
        }
    }

    /** Puts every user, token, alert, trip, toll and letter back to the seed; payments decline again; the server is up. */
    public static synchronized void reset() {
        sData = sSeed.deepCopy();
        sUsers.clear();
        sTokens.clear();
        sTempPasswords.clear();
        sPaypalPayments.clear();
        sAcceptPayments = false;
        sDown = false;
        sNextId = 100;
        for (JsonElement e : sData.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            user.add("alerts", sData.getAsJsonArray("alerts_generic").deepCopy());
            for (String key : new String[]{"lp", "custom", "trips", "letters"}) {
                if (!user.has(key)) {
                    user.add(key, new JsonArray());
                }
            }
            sUsers.put(key(str(user, "email")), user);
        }
    }

    /** Card and PayPal payments decline unless a test calls this with true (default false). */
    public static synchronized void acceptPayments(boolean accept) {
        sAcceptPayments = accept;
    }

    /** While true every request gets HTTP 503, as from a backend that is down (default false). */
    public static synchronized void down(boolean down) {
        sDown = down;
    }

    /** The outstanding temporary password from a forgotten-password request, or null. */
    public static synchronized String temporaryPassword(String email) {
        return sTempPasswords.get(key(email));
    }

    /** A copy of the stored user (profile, password, lp, alerts, custom, trips), or null. */
    public static synchronized JsonObject user(String email) {
        JsonObject user = sUsers.get(key(email));
        return user == null ? null : user.deepCopy();
    }

    /** The total sent with a PayPal payment id the server took, or null. */
    public static synchronized String paypalTotal(String paymentId) {
        return sPaypalPayments.get(paymentId);
    }

    /** The public key the replies carry for card encryption (RSA, X.509, Base64). */
    public static synchronized String publicKey() {
        return Base64.getEncoder().encodeToString(sKeys.getPublic().getEncoded());
    }

    // ---------------------------------------------------------------- transport

    /** One request: method, endpoint, query, body and the user its token names. */
    private static class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonElement body;
        JsonObject user;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    req.query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            req.body = body.isBlank() ? null : JsonParser.parseString(body);
            synchronized (StubServer.class) {
                if (sDown) {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                    return;
                }
                req.user = sTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("user_token")));
                reply = dispatch(req);
            }
        } catch (RuntimeException e) {
            reply = error("1", "The request could not be read.");
        }
        byte[] out = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject dispatch(Req req) {
        boolean open = req.path.startsWith("infra_") || req.path.startsWith("app_")
                || Set.of("user_login", "user_password_forgot", "alerts_generic", "alerts_custom", "map_trip").contains(req.path)
                || (req.path.equals("user_settings") && req.method.equals("POST"));
        if (!open && req.user == null) {
            return error("12", "Your session has expired. Please log in again.");
        }
        if (req.path.startsWith("user_settings") || req.path.startsWith("user_password") || req.path.equals("user_login") || req.path.equals("user_device")) {
            return users(req);
        } else if (req.path.startsWith("alerts_")) {
            return alerts(req);
        } else if (req.path.startsWith("infra_") || req.path.startsWith("app_")) {
            return infra(req);
        } else if (req.path.startsWith("map_trip")) {
            return trips(req);
        } else if (req.path.startsWith("user_payment")) {
            return payments(req);
        } else if (req.path.startsWith("user_")) {
            return tolls(req);
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    private static JsonObject users(Req req) {
        JsonObject body = obj(req.body);
        JsonObject user = req.user;
        switch (req.method + " " + req.path) {
            case "POST user_login": {
                user = sUsers.get(key(str(body, "user")));
                String password = str(body, "user_password");
                if (user == null) {
                    return error("1", "No account was found for this email address.");
                }
                String type = password.equals(str(user, "password")) ? "1" : password.equals(sTempPasswords.get(key(str(user, "email")))) ? "2" : null;
                if (type == null) {
                    return error("1", "The email address or password is incorrect.");
                }
                user.addProperty("device_id", str(body, "device_id"));
                user.addProperty("device_token", str(body, "device_token"));
                JsonObject reply = ok();
                reply.addProperty("user_token", newToken(user));
                reply.addProperty("login_type", type);
                return reply;
            }
            case "POST user_device":
                user.addProperty("device_id", str(body, "device_id"));
                user.addProperty("device_token", str(body, "device_token"));
                return ok();
            case "POST user_settings": {
                String email = str(body, "email").trim();
                if (!email.contains("@") || str(body, "password").isEmpty() || str(body, "name_first").isEmpty() || str(body, "name_last").isEmpty()) {
                    return error("1", "Please give your name, email address and password.");
                }
                if (sUsers.containsKey(key(email))) {
                    return error("1", "An account already exists for this email address.");
                }
                user = new JsonObject();
                for (String field : PROFILE) {
                    user.addProperty(field, str(body, field));
                }
                user.addProperty("email", email);
                user.addProperty("password", str(body, "password"));
                user.addProperty("device_id", str(body, "device_id"));
                user.addProperty("device_token", str(body, "device_token"));
                user.add("alerts", sData.getAsJsonArray("alerts_generic").deepCopy());
                user.add("lp", new JsonArray());
                user.add("custom", new JsonArray());
                user.add("trips", new JsonArray());
                user.add("letters", new JsonArray());
                sUsers.put(key(email), user);
                JsonObject reply = ok();
                reply.addProperty("user_token", newToken(user));
                return reply;
            }
            case "GET user_settings": {
                JsonObject reply = ok();
                for (String field : PROFILE) {
                    reply.addProperty(field, str(user, field));
                }
                JsonArray plates = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("lp")) {
                    JsonObject plate = new JsonObject();
                    plate.addProperty("id", str(e.getAsJsonObject(), "id"));
                    plate.addProperty("lp", str(e.getAsJsonObject(), "lp"));
                    plates.add(plate);
                }
                reply.add("lp", plates);
                return reply;
            }
            case "PUT user_settings": {
                String email = body.has("email") ? str(body, "email").trim() : str(user, "email");
                JsonObject other = sUsers.get(key(email));
                if (!email.contains("@") || (other != null && other != user)) {
                    return error("1", "This email address cannot be used.");
                }
                sUsers.remove(key(str(user, "email")));
                for (String field : PROFILE) {
                    if (body.has(field)) {
                        user.addProperty(field, str(body, field));
                    }
                }
                user.addProperty("email", email);
                sUsers.put(key(email), user);
                return ok();
            }
            case "PUT user_settings_plates": {
                JsonArray plates = user.getAsJsonArray("lp");
                for (JsonElement e : arr(body, "lp")) {
                    String lp = str(e.getAsJsonObject(), "lp").trim().toUpperCase(Locale.US);
                    if (lp.length() < 3) {
                        return error("1", "A licence plate needs a state and a number.");
                    }
                    JsonObject plate = find(plates, "id", str(e.getAsJsonObject(), "id"));
                    if (plate == null && find(plates, "lp", lp) == null) {
                        plate = new JsonObject();
                        plate.addProperty("id", ++sNextId);
                        plates.add(plate);
                    }
                    if (plate != null) {
                        plate.addProperty("lp", lp);
                    }
                }
                for (JsonElement e : arr(body, "lpr")) {
                    JsonObject plate = find(plates, "id", str(e.getAsJsonObject(), "id"));
                    plates.remove(plate != null ? plate : find(plates, "lp", str(e.getAsJsonObject(), "lp").trim()));
                }
                return ok();
            }
            case "POST user_password_forgot": {
                user = sUsers.get(key(str(body, "email")));
                if (user == null) {
                    return error("1", "No account was found for this email address.");
                }
                sTempPasswords.put(key(str(user, "email")), "T" + Long.toString(Math.abs(sRandom.nextLong()), 36).substring(0, 7));
                return ok();
            }
            case "PUT user_password_change": {
                String old = str(body, "password_old");
                String temp = sTempPasswords.get(key(str(user, "email")));
                if (body.has("email") && !key(str(body, "email")).equals(key(str(user, "email")))) {
                    return error("1", "The email address does not belong to this account.");
                }
                if (!old.equals(str(user, "password")) && !old.equals(temp)) {
                    return error("1", "The current password is incorrect.");
                }
                if (str(body, "password_new").isEmpty()) {
                    return error("1", "Please give a new password.");
                }
                user.addProperty("password", str(body, "password_new"));
                sTempPasswords.remove(key(str(user, "email")));
                return ok();
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- alerts

    private static JsonObject alerts(Req req) {
        JsonObject reply = ok();
        JsonObject user = req.user;
        switch (req.method + " " + req.path) {
            case "GET alerts_generic":
                reply.add("alerts", sData.getAsJsonArray("alerts_generic"));
                return reply;
            case "GET alerts_custom":
                reply.add("alerts", sData.getAsJsonArray("alerts_custom"));
                return reply;
            case "GET alerts_generic_user":
                reply.add("alerts", user.getAsJsonArray("alerts"));
                return reply;
            case "PUT alerts_generic_user":
                for (JsonElement e : req.body.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject value = new JsonObject();
                    boolean any = false;
                    for (String channel : new String[]{"PUSH", "SMS", "EMAIL"}) {
                        String flag = "1".equals(str(obj(item.get("value")), channel)) ? "1" : "0";
                        value.addProperty(channel, flag);
                        any |= flag.equals("1");
                    }
                    JsonObject alert = find(user.getAsJsonArray("alerts"), "id", str(item, "id"));
                    if (alert != null) {
                        alert.add("value", value);
                        alert.addProperty("active", any ? "Y" : "N");
                    } else if ((alert = find(user.getAsJsonArray("custom"), "id", str(item, "id"))) != null) {
                        alert.add("alert", value);
                    }
                }
                return reply;
            case "GET alerts_custom_user": {
                JsonArray list = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("custom")) {
                    JsonObject alert = e.getAsJsonObject().deepCopy();
                    alert.addProperty("id", str(alert, "id"));
                    alert.addProperty("name", str(alert, "from") + " to " + str(alert, "to"));
                    alert.add("value", alert.get("alert"));
                    alert.addProperty("active", alert.getAsJsonObject("alert").toString().contains("\"1\"") ? "Y" : "N");
                    list.add(alert);
                }
                reply.add("alerts", list);
                return reply;
            }
            case "PUT alerts_custom_user": {
                JsonObject body = obj(req.body);
                String hour = str(body, "hour");
                String min = str(body, "min");
                if (str(body, "from").isEmpty() || str(body, "to").isEmpty() || !str(body, "days").matches("[01]{7}")
                        || !hour.matches("\\d{1,2}") || Integer.parseInt(hour) > 23 || !min.matches("\\d{1,2}") || Integer.parseInt(min) > 59) {
                    return error("1", "Please choose an entry, an exit, the days and a time.");
                }
                int id = (int) num(body, "id");
                JsonObject alert = id == 0 ? new JsonObject() : find(user.getAsJsonArray("custom"), "id", "" + id);
                if (alert == null) {
                    return error("1", "This price alert was not found.");
                }
                if (id == 0) {
                    id = ++sNextId;
                    user.getAsJsonArray("custom").add(alert);
                }
                alert.addProperty("id", id);
                for (String field : new String[]{"from", "to", "days", "hour", "min"}) {
                    alert.addProperty(field, str(body, field));
                }
                JsonObject value = new JsonObject();
                for (String channel : new String[]{"PUSH", "SMS", "EMAIL"}) {
                    value.addProperty(channel, "1".equals(str(obj(body.get("alert")), channel)) ? "1" : "0");
                }
                alert.add("alert", value);
                reply.addProperty("id", id);
                return reply;
            }
            case "DELETE alerts_custom_user": {
                JsonObject alert = find(user.getAsJsonArray("custom"), "id", req.query.get("id"));
                if (alert == null) {
                    return error("1", "This price alert was not found.");
                }
                user.getAsJsonArray("custom").remove(alert);
                return reply;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- infrastructure, trips and prices

    private static JsonObject infra(Req req) {
        JsonObject reply = ok();
        switch (req.path) {
            case "app_load":
                for (Map.Entry<String, JsonElement> e : sData.getAsJsonObject("settings").entrySet()) {
                    reply.add(e.getKey(), e.getValue());
                }
                for (String key : new String[]{"infra_ramps", "infra_advisories", "infra_cameras", "infra_road_coords", "app_version"}) {
                    reply.add(key, sData.get(key));
                }
                return reply;
            case "app_version":
                for (Map.Entry<String, JsonElement> e : sData.getAsJsonObject("app_version").entrySet()) {
                    reply.add(e.getKey(), e.getValue());
                }
                return reply;
            case "infra_advisories":
            case "infra_ramps":
                reply.add(req.path, sData.get(req.path));
                return reply;
            case "infra_ramps_relative": {
                boolean fromEntry = "1".equals(req.query.get("ramp_direction"));
                JsonObject ramp = ramp(req.query.get("ramp_id"), fromEntry);
                if (ramp == null) {
                    return error("1", "This ramp is not known.");
                }
                JsonArray list = new JsonArray();
                for (JsonObject other : along(ramp)) {
                    int diff = Integer.compare(order(other), order(ramp));
                    if (isEntry(other) != fromEntry && diff == (fromEntry ? 1 : -1)) {
                        list.add(other);
                    }
                }
                reply.addProperty("ramp_direction", fromEntry ? "1" : "0");
                reply.addProperty("ramp_id", str(ramp, "id"));
                reply.add("infra_ramps_relative", list);
                return reply;
            }
            case "infra_ramps_price": {
                JsonObject entry = ramp(req.query.get("ramp_entry"), true);
                JsonObject exit = ramp(req.query.get("ramp_exit"), false);
                Trip trip = entry == null || exit == null ? null : trip(entry, exit, null, null);
                if (trip == null) {
                    return error("1", "No express lanes trip joins these ramps.");
                }
                reply.addProperty("ramp_entry", str(entry, "id"));
                reply.addProperty("ramp_exit", str(exit, "id"));
                reply.addProperty("direction_95", str(entry, "dir"));
                reply.add("price_95", trip.map.get("price_95"));
                reply.add("price_495", trip.map.get("price_495"));
                reply.addProperty("time_95", trip.road.equals("95") ? "" + Math.round(trip.minutes) : "");
                reply.addProperty("time_495", trip.road.equals("495") ? "" + Math.round(trip.minutes) : "");
                reply.addProperty("status_95", "open");
                return reply;
            }
            default:
                return null;
        }
    }

    private static JsonObject trips(Req req) {
        JsonObject reply = ok();
        JsonObject body = obj(req.body);
        switch (req.method + " " + req.path) {
            case "POST map_trip": {
                String start = str(body, "start").trim();
                String end = str(body, "end").trim();
                JsonObject entry = ramp(str(body, "start_id"), true);
                JsonObject exit = ramp(str(body, "end_id"), false);
                JsonObject from = null;
                JsonObject to = null;
                if (entry == null && (entry = ramp(start, true)) == null && (from = find(sData.getAsJsonArray("places"), "name", start)) != null) {
                    entry = ramp(str(from, "entry"), true);
                }
                if (exit == null && (exit = ramp(end, false)) == null && (to = find(sData.getAsJsonArray("places"), "name", end)) != null) {
                    exit = ramp(str(to, "exit"), false);
                }
                if (entry == null || exit == null) {
                    return error("1", "No express lanes route is known for " + (entry == null ? start : end) + ".");
                }
                Trip trip = trip(entry, exit, from, to);
                if (trip == null) {
                    return error("1", "No express lanes route joins " + start + " and " + end + ".");
                }
                reply.addProperty("road_message", "");
                reply.add("map", trip.map);
                return reply;
            }
            case "GET map_trip_saved":
                reply.add("trips", req.user.getAsJsonArray("trips"));
                return reply;
            case "PUT map_trip_saved": {
                JsonArray trips = req.user.getAsJsonArray("trips");
                JsonArray ids = new JsonArray();
                for (JsonElement e : arr(body, "mt")) {
                    JsonObject item = e.getAsJsonObject();
                    int id = (int) num(item, "id");
                    if (str(item, "name").trim().isEmpty() || str(item, "start").isEmpty() || str(item, "end").isEmpty()) {
                        return error("1", "A saved trip needs a name, a start and an end.");
                    }
                    JsonObject trip = id == 0 ? null : find(trips, "id", "" + id);
                    if (id != 0 && trip == null) {
                        return error("1", "This saved trip was not found.");
                    }
                    if (trip == null) {
                        for (JsonElement t : trips) {
                            JsonObject same = t.getAsJsonObject();
                            if (str(same, "name").equals(str(item, "name")) && str(same, "start").equals(str(item, "start")) && str(same, "end").equals(str(item, "end"))) {
                                trip = same;
                            }
                        }
                    }
                    if (trip == null) {
                        trip = new JsonObject();
                        trip.addProperty("id", ++sNextId);
                        trips.add(trip);
                    }
                    for (String field : new String[]{"name", "start", "end"}) {
                        trip.addProperty(field, str(item, field));
                    }
                    JsonPrimitive saved = new JsonPrimitive(str(trip, "id"));
                    if (!ids.contains(saved)) {
                        ids.add(saved);
                    }
                }
                for (JsonElement e : arr(body, "mtr")) {
                    JsonObject trip = find(trips, "id", str(e.getAsJsonObject(), "id"));
                    if (trip != null) {
                        trips.remove(trip);
                        ids.add(str(trip, "id"));
                    }
                }
                reply.add("id", ids);
                return reply;
            }
            default:
                return null;
        }
    }

    /** A computed trip: the "map" reply object, its toll road and its express minutes. */
    private static class Trip {
        JsonObject map;
        String road;
        double minutes;
    }

    /**
     * The trip from an entry to a later exit on the same road and direction, with a step per
     * stretch between the ramps it passes, plus a local step from and to a place when given.
     * Null when the exit does not follow the entry.
     */
    private static Trip trip(JsonObject entry, JsonObject exit, JsonObject from, JsonObject to) {
        if (!along(entry).contains(exit) || order(exit) <= order(entry)) {
            return null;
        }
        String road = str(entry, "road");
        JsonObject pricing = sData.getAsJsonObject("pricing");
        double mph = num(pricing.getAsJsonObject(road), "speed_mph");
        double localMph = num(pricing, "local_mph");
        List<double[]> line = line(entry);
        JsonArray steps = new JsonArray();
        List<double[]> all = new ArrayList<>();
        double[] sums = new double[2]; // miles, minutes
        if (from != null) {
            step(steps, all, sums, List.of(point(from), point(entry)), "", "Drive to the <b>" + str(entry, "name") + "</b> entry", localMph);
        }
        double[] before = sums.clone();
        JsonObject previous = entry;
        for (JsonObject ramp : along(entry)) {
            if (order(ramp) > order(entry) && order(ramp) <= order(exit)) {
                List<double[]> points = new ArrayList<>();
                points.add(point(previous));
                int a = nearest(line, point(previous));
                int b = nearest(line, point(ramp));
                for (int i = a + 1; i < b; i++) {
                    points.add(line.get(i));
                }
                points.add(point(ramp));
                step(steps, all, sums, points, road, "Take the " + road + " express lanes from <b>" + str(previous, "name") + "</b> to <b>" + str(ramp, "name") + "</b>", mph);
                previous = ramp;
            }
        }
        double expressMiles = sums[0] - before[0];
        double expressMinutes = sums[1] - before[1];
        if (to != null) {
            step(steps, all, sums, List.of(point(exit), point(to)), "", "Drive from the <b>" + str(exit, "name") + "</b> exit to <b>" + str(to, "name") + "</b>", localMph);
        }
        JsonObject prices = pricing.getAsJsonObject(road);
        double price = num(prices, "base") + num(prices, "per_mile") * expressMiles;

        JsonObject bounds = new JsonObject();
        bounds.addProperty("sw_lat", all.stream().mapToDouble(p -> p[0]).min().getAsDouble());
        bounds.addProperty("sw_lon", all.stream().mapToDouble(p -> p[1]).min().getAsDouble());
        bounds.addProperty("ne_lat", all.stream().mapToDouble(p -> p[0]).max().getAsDouble());
        bounds.addProperty("ne_lon", all.stream().mapToDouble(p -> p[1]).max().getAsDouble());
        JsonObject leg = new JsonObject();
        leg.addProperty("s_lat", all.get(0)[0]);
        leg.addProperty("s_lon", all.get(0)[1]);
        leg.addProperty("e_lat", all.get(all.size() - 1)[0]);
        leg.addProperty("e_lon", all.get(all.size() - 1)[1]);
        leg.addProperty("duration", minutes(sums[1]));
        leg.addProperty("distance", miles(sums[0]));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);

        Trip trip = new Trip();
        trip.road = road;
        trip.minutes = expressMinutes;
        trip.map = new JsonObject();
        trip.map.add("bounds", bounds);
        trip.map.add("legs", legs);
        trip.map.addProperty("road", road);
        trip.map.addProperty("price_95", road.equals("95") ? money(price) : "");
        trip.map.addProperty("price_495", road.equals("495") ? money(price) : "");
        trip.map.addProperty("polyline", encode(all));
        trip.map.addProperty("duration", minutes(sums[1]));
        trip.map.addProperty("distance", miles(sums[0]));
        trip.map.addProperty("summary", road + " express lanes " + ("S".equals(str(entry, "dir")) ? "southbound" : "northbound"));
        trip.map.addProperty("price", Math.round(price * 100) / 100.0);
        return trip;
    }

    /** Adds one step over points at mph to steps, the whole point list and the sums. */
    private static void step(JsonArray steps, List<double[]> all, double[] sums, List<double[]> points, String toll, String text, double mph) {
        double miles = 0;
        for (int i = 1; i < points.size(); i++) {
            miles += distance(points.get(i - 1), points.get(i));
        }
        JsonObject step = new JsonObject();
        step.addProperty("duration", minutes(miles / mph * 60));
        step.addProperty("distance", miles(miles));
        step.addProperty("polyline", encode(points));
        step.addProperty("toll", toll);
        step.addProperty("s_lat", points.get(0)[0]);
        step.addProperty("s_lon", points.get(0)[1]);
        step.addProperty("e_lat", points.get(points.size() - 1)[0]);
        step.addProperty("e_lon", points.get(points.size() - 1)[1]);
        step.addProperty("instructions", text);
        steps.add(step);
        all.addAll(all.isEmpty() ? points : points.subList(1, points.size()));
        sums[0] += miles;
        sums[1] += miles / mph * 60;
    }

    /** The ramp with this id or name (ignoring case) that is an entry or an exit as asked. */
    private static JsonObject ramp(String idOrName, boolean entry) {
        for (JsonElement e : sData.getAsJsonArray("infra_ramps")) {
            JsonObject ramp = e.getAsJsonObject();
            if (isEntry(ramp) == entry && (str(ramp, "id").equalsIgnoreCase(idOrName) || str(ramp, "name").equalsIgnoreCase(idOrName))) {
                return ramp;
            }
        }
        return null;
    }

    /** The ramps on the same road and direction as ramp, in their order. */
    private static List<JsonObject> along(JsonObject ramp) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : sData.getAsJsonArray("infra_ramps")) {
            JsonObject other = e.getAsJsonObject();
            if (str(other, "road").equals(str(ramp, "road")) && str(other, "dir").equals(str(ramp, "dir"))) {
                list.add(other);
            }
        }
        list.sort(Comparator.comparingInt(StubServer::order));
        return list;
    }

    /** The road line a ramp lies on, in its direction of travel ("495North", or "95" reversed going south). */
    private static List<double[]> line(JsonObject ramp) {
        JsonObject roads = sData.getAsJsonObject("infra_road_coords");
        String name = str(ramp, "road") + ("S".equals(str(ramp, "dir")) ? "South" : "North");
        boolean reversed = !roads.has(name) && "S".equals(str(ramp, "dir"));
        List<double[]> line = new ArrayList<>();
        for (JsonElement e : roads.getAsJsonObject(roads.has(name) ? name : str(ramp, "road")).getAsJsonArray("coords")) {
            double[] point = {e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
            line.add(reversed ? 0 : line.size(), point);
        }
        return line;
    }

    private static int nearest(List<double[]> line, double[] point) {
        int best = 0;
        for (int i = 1; i < line.size(); i++) {
            if (distance(line.get(i), point) < distance(line.get(best), point)) {
                best = i;
            }
        }
        return best;
    }

    /** Great-circle distance in miles. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /** Standard encoded polyline of lat/lon points (five decimals). */
    private static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lon = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lon - lastLon}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static boolean isEntry(JsonObject ramp) {
        return "1".equals(str(ramp, "entryExit"));
    }

    private static int order(JsonObject ramp) {
        return (int) num(ramp, "order");
    }

    private static double[] point(JsonObject o) {
        return new double[]{num(o, "loc_lat"), num(o, "loc_lon")};
    }

    private static String minutes(double minutes) {
        return Math.max(1, Math.round(minutes)) + " mins";
    }

    private static String miles(double miles) {
        return String.format(Locale.US, "%.1f mi", miles);
    }

    // ---------------------------------------------------------------- missed tolls and letters

    private static JsonObject tolls(Req req) {
        JsonObject reply = ok();
        reply.addProperty("public_key", publicKey());
        switch (req.path) {
            case "user_gotaletter": {
                JsonObject letter = letter(obj(req.body));
                if (letter == null) {
                    return error("1", "No letter was found for this account and trip number.");
                }
                // The user keeps the letter: user_pay_everything lists it from now on.
                if (!req.user.getAsJsonArray("letters").contains(letterId(letter))) {
                    req.user.getAsJsonArray("letters").add(letterId(letter));
                }
                reply.add("invoices", invoices(letter));
                return reply;
            }
            case "user_missedatoll":
            case "user_gal_mat": {
                JsonArray asked = req.path.equals("user_missedatoll") ? req.body.getAsJsonArray() : arr(obj(req.body), "user_missedatoll");
                JsonArray plates = new JsonArray();
                for (JsonElement e : asked) {
                    if (!str(e.getAsJsonObject(), "license_plate").isEmpty()) {
                        plates.add(summary(str(e.getAsJsonObject(), "license_state"), str(e.getAsJsonObject(), "license_plate")));
                    }
                }
                if (plates.isEmpty()) {
                    for (JsonElement e : req.user.getAsJsonArray("lp")) {
                        String lp = str(e.getAsJsonObject(), "lp");
                        plates.add(summary(lp.substring(0, 2), lp.substring(2)));
                    }
                }
                JsonArray letters = new JsonArray();
                for (JsonElement e : arr(obj(req.body), "user_gotaletter")) {
                    JsonObject letter = letter(e.getAsJsonObject());
                    if (letter != null) {
                        JsonObject container = new JsonObject();
                        container.addProperty("gotaletter_number_acct", str(letter, "gotaletter_number_acct"));
                        container.addProperty("gotaletter_number_trip", str(letter, "gotaletter_number_trip"));
                        container.add("invoices", invoices(letter));
                        letters.add(container);
                    }
                }
                reply.add("user_missedatoll", plates);
                reply.add("user_gotaletter", letters);
                return reply;
            }
            case "user_pay_everything": {
                JsonArray plates = new JsonArray();
                Set<String> asked = new HashSet<>();
                for (JsonElement e : req.body.getAsJsonArray()) {
                    String state = str(e.getAsJsonObject(), "license_state");
                    String plate = str(e.getAsJsonObject(), "license_plate");
                    plates.add(summary(state, plate));
                    asked.add((state + "/" + plate).toUpperCase(Locale.US));
                }
                // The letters of the asked plates and those the user looked up with user_gotaletter.
                JsonArray letters = new JsonArray();
                for (JsonElement l : sData.getAsJsonArray("letters")) {
                    boolean kept = req.user.getAsJsonArray("letters").contains(letterId(l.getAsJsonObject()));
                    for (JsonElement i : invoices(l.getAsJsonObject())) {
                        JsonObject invoice = i.getAsJsonObject();
                        JsonObject first = invoice.getAsJsonArray("details").get(0).getAsJsonObject();
                        if (kept || asked.contains((str(first, "license_state") + "/" + str(first, "license_plate")).toUpperCase(Locale.US))) {
                            double fees = 0;
                            boolean past = true;
                            for (JsonElement d : invoice.getAsJsonArray("details")) {
                                fees += num(d.getAsJsonObject(), "admin_fees");
                                past &= "1".equals(str(d.getAsJsonObject(), "past"));
                            }
                            JsonObject row = new JsonObject();
                            row.addProperty("license_plate", str(first, "license_plate"));
                            row.addProperty("license_state", str(first, "license_state"));
                            row.addProperty("invoice_number", Long.parseLong(str(invoice, "invoice_number")));
                            row.addProperty("invoice_total", num(invoice, "invoice_total"));
                            row.addProperty("fees", Math.round(fees * 100) / 100.0);
                            row.addProperty("web_discount", str(invoice, "web_discount"));
                            row.addProperty("trip_count", "" + invoice.getAsJsonArray("details").size());
                            row.addProperty("past", past ? "1" : "0");
                            row.addProperty("due_date", str(invoice, "due_date"));
                            letters.add(row);
                        }
                    }
                }
                reply.add("user_missedatoll", plates);
                reply.add("user_gotaletter", letters);
                return reply;
            }
            default:
                return null;
        }
    }

    /** How a user keeps a letter: its account and trip numbers. */
    private static JsonPrimitive letterId(JsonObject letter) {
        return new JsonPrimitive(str(letter, "gotaletter_number_acct") + "/" + str(letter, "gotaletter_number_trip"));
    }

    /** The letter with the body's account and trip numbers, or null. */
    private static JsonObject letter(JsonObject body) {
        for (JsonElement e : sData.getAsJsonArray("letters")) {
            JsonObject letter = e.getAsJsonObject();
            if (str(letter, "gotaletter_number_acct").equals(str(body, "gotaletter_number_acct").trim())
                    && str(letter, "gotaletter_number_trip").equals(str(body, "gotaletter_number_trip").trim())) {
                return letter;
            }
        }
        return null;
    }

    /** A letter's unpaid invoices as served. */
    private static JsonArray invoices(JsonObject letter) {
        JsonArray list = new JsonArray();
        for (JsonElement e : letter.getAsJsonArray("invoices")) {
            if (!e.getAsJsonObject().has("paid")) {
                list.add(served(e.getAsJsonObject()));
            }
        }
        return list;
    }

    /** A copy of an invoice with a subtotal per detail and the total less the web discount. */
    private static JsonObject served(JsonObject stored) {
        JsonObject invoice = stored.deepCopy();
        double total = -num(invoice, "web_discount");
        for (JsonElement d : invoice.getAsJsonArray("details")) {
            double subtotal = num(d.getAsJsonObject(), "toll_amount") + num(d.getAsJsonObject(), "admin_fees");
            d.getAsJsonObject().addProperty("subtotal", money(subtotal));
            total += subtotal;
        }
        invoice.addProperty("invoice_total", money(total));
        return invoice;
    }

    /** The unpaid tolls of one plate. */
    private static List<JsonObject> unpaid(String state, String plate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : sData.getAsJsonArray("tolls")) {
            JsonObject toll = e.getAsJsonObject();
            if (!toll.has("paid") && str(toll, "license_state").equalsIgnoreCase(state.trim()) && str(toll, "license_plate").equalsIgnoreCase(plate.trim())) {
                list.add(toll);
            }
        }
        return list;
    }

    /** One plate's row: tolls due, fees, balance and trip count of its unpaid tolls. */
    private static JsonObject summary(String state, String plate) {
        double tolls = 0;
        double fees = 0;
        List<JsonObject> unpaid = unpaid(state, plate);
        for (JsonObject toll : unpaid) {
            tolls += num(toll, "toll_amount");
            fees += num(toll, "admin_fees");
        }
        JsonObject row = new JsonObject();
        row.addProperty("license_plate", plate.trim().toUpperCase(Locale.US));
        row.addProperty("license_state", state.trim().toUpperCase(Locale.US));
        row.addProperty("tolls_due", money(tolls));
        row.addProperty("fees", money(fees));
        row.addProperty("balance_due", money(tolls + fees));
        row.addProperty("trip_count", "" + unpaid.size());
        return row;
    }

    // ---------------------------------------------------------------- payments

    private static JsonObject payments(Req req) {
        JsonObject body = obj(req.body);
        if (!sAcceptPayments) {
            return error("1", "The payment was declined.");
        }
        boolean card = req.path.equals("user_payment");
        if (card) {
            String number = decrypt(str(body, "card"));
            int month = (int) num(body, "expiration_month");
            int year = (int) num(body, "expiration_year");
            year += year < 100 ? 2000 : 0;
            String cvv = str(body, "cvv");
            if (number == null || !luhn(number)) {
                return error("1", "The card number is not valid.");
            }
            if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
                return error("1", "The card has expired.");
            }
            if (!cvv.matches("[0-9]{3,4}")) {
                return error("1", "The security code is not valid.");
            }
        } else if (str(body, "invoice").isEmpty() || sPaypalPayments.containsKey(str(body, "invoice"))) {
            return error("1", "This PayPal payment is missing or was already used.");
        }
        List<JsonObject> tolls = new ArrayList<>();
        List<JsonObject> invoices = new ArrayList<>();
        double sum = 0;
        for (JsonElement e : arr(body, "payment_missedatoll")) {
            JsonObject item = e.getAsJsonObject();
            List<JsonObject> due = unpaid(str(item, "license_state"), str(item, "license_plate"));
            double owed = num(summary(str(item, "license_state"), str(item, "license_plate")), "balance_due");
            if (due.isEmpty() || (item.has("total") && Math.abs(owed - num(item, "total")) > 0.005)) {
                return error("1", "The amount for plate " + str(item, "license_plate") + " does not match what is owed.");
            }
            tolls.addAll(due);
            sum += owed;
        }
        for (JsonElement e : arr(body, card ? "payment_gotaletter_min" : "payment_gotaletter")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray ids = new JsonArray();
            if (item.has("invoice_id") && item.get("invoice_id").isJsonArray()) {
                ids = item.getAsJsonArray("invoice_id");
            } else if (item.has("invoice_id")) {
                ids.add(item.get("invoice_id"));
            }
            double owed = 0;
            for (JsonElement id : ids) {
                // The app sends "" + a double, e.g. "700001.0" or "1.2345678E7".
                String number = "" + (long) Double.parseDouble(id.getAsString());
                JsonObject invoice = null;
                for (JsonElement l : sData.getAsJsonArray("letters")) {
                    JsonObject found = find(l.getAsJsonObject().getAsJsonArray("invoices"), "invoice_number", number);
                    invoice = found != null ? found : invoice;
                }
                if (invoice == null || invoice.has("paid")) {
                    return error("1", "Invoice " + number + " is not owed.");
                }
                owed += num(served(invoice), "invoice_total");
                invoices.add(invoice);
            }
            if (ids.isEmpty() || (item.has("total") && Math.abs(owed - num(item, "total")) > 0.005)) {
                return error("1", "The amount for the letter does not match what is owed.");
            }
            sum += owed;
        }
        // The app's PayPal body names no items, so only a card payment must name some.
        boolean nothing = tolls.isEmpty() && invoices.isEmpty();
        if ((card && nothing) || (!nothing && Math.abs(sum - num(body, "total")) > 0.005)) {
            return error("1", "The payment total does not match what is owed.");
        }
        for (JsonObject o : tolls) {
            o.addProperty("paid", true);
        }
        for (JsonObject o : invoices) {
            o.addProperty("paid", true);
        }
        if (!card) {
            sPaypalPayments.put(str(body, "invoice"), str(body, "total"));
        }
        return ok();
    }

    /** The card number from RSA/ECB/PKCS1Padding ciphertext in Base64, or null. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, sKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8).replaceAll("[\\s-]", "");
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject ok() {
        return error("0", "");
    }

    private static JsonObject error(String code, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        reply.addProperty("error_text", text);
        return reply;
    }

    private static String newToken(JsonObject user) {
        String token = Long.toHexString(sRandom.nextLong()) + Long.toHexString(sRandom.nextLong());
        sTokens.put(token, user);
        return token;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    /** The first object in list whose field equals value, ignoring case, or null. */
    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equalsIgnoreCase(value == null ? "" : value.trim()) && !str(e.getAsJsonObject(), field).isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key).trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
