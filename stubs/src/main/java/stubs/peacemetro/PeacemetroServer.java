/*
 * Replacement backend for the peacemetro app: its real REST server can't be had. Plain JDK HTTP server,
 * state in memory, seed data from stubs/peacemetro-seed.json. The app's Retrofit interfaces call
 * POST <endpoint>/<Interface>/<method> with form fields (or multipart parts for uploads); each route
 * answers the JSON that the app's response classes read.
 */
package stubs.peacemetro;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.HttpParts;

public class PeacemetroServer {

    /** One server call: its form fields and uploaded files. */
    public static final class Call {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Call(Map<String, String> params, Map<String, byte[]> files) {
            this.params = params;
            this.files = files;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public interface Route {
        /** Returns the object to send back as JSON. */
        Object handle(Call call) throws Exception;
    }

    /** A route's work for the logged-in volunteer. */
    public interface UserCall {
        Object handle(JsonObject user) throws Exception;
    }

    private final Gson gson = new Gson();
    /** Seed data (lines, stations, categories, gifts, levels, learning items...). */
    public final JsonObject seed;
    /** Registered volunteers by phone number; each a JSON object of the volunteer's fields ("phone" among them). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Logged-in sessions: uuid to phone number. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Reported events by phone number, oldest first. */
    public final Map<String, List<JsonObject>> events = new ConcurrentHashMap<>();
    /** Point records by phone number, oldest first: {"date": "yyyy-MM-dd HH:mm:ss", "points": n, "reason": "..."}. */
    public final Map<String, List<JsonObject>> pointRecords = new ConcurrentHashMap<>();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;

    public PeacemetroServer() {
        seed = JsonParser.parseReader(new InputStreamReader(
                PeacemetroServer.class.getResourceAsStream("/stubs/peacemetro-seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // each part of the API registers its routes here
        new HomeRoutes(this);
        new ExchangeRoutes(this);
        new EventRoutes(this);
        new ProfileRoutes(this);
        new AccountRoutes(this);
    }

    public void route(String api, String method, Route route) {
        routes.put(api + "/" + method, route);
    }

    /** The route answering this call now, or null (a test may wrap it, e.g. to hold an answer back). */
    public Route route(String api, String method) {
        return routes.get(api + "/" + method);
    }

    /** The volunteer of a logged-in uuid, or null. */
    public JsonObject user(String uuid) {
        String phone = uuid == null ? null : sessions.get(uuid);
        return phone == null ? null : users.get(phone);
    }

    /** Runs the body for the volunteer logged in with the call's "uuid"; without one answers an error. */
    public Object withUser(Call call, UserCall body) throws Exception {
        JsonObject user = user(call.param("uuid"));
        return user == null ? error("请先登录") : body.handle(user);
    }

    /**
     * An answer as the app's response classes read it: the status under each name they read it by ("status",
     * "code", "result") and the message, if any.
     */
    public static Map<String, Object> answer(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("code", status);
        answer.put("result", status);
        if (message != null) {
            answer.put("message", message);
        }
        return answer;
    }

    /** A success answer carrying one named value (none when key is null). */
    public static Map<String, Object> success(String key, Object value) {
        Map<String, Object> answer = answer("success", null);
        if (key != null) {
            answer.put(key, value);
        }
        return answer;
    }

    public static Map<String, Object> error(String message) {
        return answer("error", message);
    }

    /** A field of a JSON object as text; "" when it is absent or null. */
    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The time now as the app shows it (yyyy-MM-dd HH:mm:ss). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The seed line with this id, or null; ids compare as numbers, so "01" (the profile screen's code) is "1". */
    public JsonObject line(String lineId) {
        String id = lineId.replaceFirst("^0+(?=.)", "");
        for (JsonElement line : seed.getAsJsonArray("lines")) {
            if (text(line.getAsJsonObject(), "lineId").equals(id)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    /** The volunteer's points balance. */
    public static int points(JsonObject user) {
        return user.get("points").getAsInt();
    }

    /** Adds (or with a negative delta takes) points: the user's "points" field and a dated point record. */
    public synchronized void addPoints(JsonObject user, int delta, String reason) {
        user.addProperty("points", points(user) + delta);
        JsonObject record = new JsonObject();
        record.addProperty("date", now());
        record.addProperty("points", delta);
        record.addProperty("reason", reason);
        pointRecords.computeIfAbsent(user.get("phone").getAsString(), k -> new CopyOnWriteArrayList<>()).add(record);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/volunteer/mobile/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/volunteer/mobile/".length());
            Route route = routes.get(path);
            try {
                if (route == null) {
                    HttpParts.reply(exchange, 404, "{\"status\":\"error\",\"message\":\"no such call: " + path + "\"}");
                    return;
                }
                HttpParts parts = HttpParts.read(exchange);
                Object answer = route.handle(new Call(parts.fields, parts.files));
                HttpParts.reply(exchange, 200, gson.toJson(answer));
            } catch (Exception e) {
                e.printStackTrace();
                HttpParts.reply(exchange, 500, "{\"status\":\"error\",\"message\":\"" + e + "\"}");
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    /** The address the app's peacemetro.endpoint setting takes. */
    public String endpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/volunteer/mobile";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PeacemetroServer server = new PeacemetroServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("peacemetro server at " + server.endpoint());
    }
}
