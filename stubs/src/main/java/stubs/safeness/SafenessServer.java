/*
 * Replacement backend for the safeness app: its real SOAP service can't be had. Plain JDK HTTP server, state in
 * memory, seed data from stubs/safeness-seed.json. The app's SoapNetworkClient sends
 * POST <endpoint>soap with a JSON body {"code": "B01", "params": {...}, "docs": [{fileName, extName, base64}]}
 * and reads back {"code": "001" on success, "message": "...", "data": object, array, string or absent}.
 */
package stubs.safeness;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.HttpParts;

public class SafenessServer {

    public static final String SUCCESS = "001";

    /** One service call: its flat parameters and the documents sent with it. */
    public static final class Call {
        public final String code;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<JsonObject> docs = new ArrayList<>();

        Call(String code) {
            this.code = code;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** What a route answers: a code, a message and the data (JSON object, array, string, or null). */
    public static final class Reply {
        public final String code;
        public final String message;
        public final Object data;

        private Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(SUCCESS, "成功", data);
        }

        public static Reply fail(String code, String message) {
            return new Reply(code, message, null);
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** A route's work for the user the call names by "userId". */
    public interface UserCall {
        Reply handle(JsonObject user) throws Exception;
    }

    private final Gson gson = new Gson();
    /** Seed data (lines, stations, event classes, levels, news...). */
    public final JsonObject seed;
    /** Registered users by phone number; each a JSON object of the user's fields (userId among them). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Uploaded documents (F01) by docId: each the list of files sent in one upload, {fileName, extName, base64}. */
    public final Map<String, JsonArray> docs = new ConcurrentHashMap<>();
    /** Point records by userId, oldest first: {pointId, featureName, pointValue, recordTime}; see UserRoutes.addPoints. */
    public final Map<String, JsonArray> pointRecords = new ConcurrentHashMap<>();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> pages = new ConcurrentHashMap<>();
    private HttpServer http;

    public SafenessServer() {
        seed = JsonParser.parseReader(new InputStreamReader(
                SafenessServer.class.getResourceAsStream("/stubs/safeness-seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // each family of service codes registers its routes here
        new HomeRoutes(this);
        new BasicRoutes(this);
        new AccountRoutes(this);
        new EventRoutes(this);
        new ServiceRoutes(this);
        new UserRoutes(this);
    }

    public void route(String code, Route route) {
        routes.put(code, route);
    }

    /** Plain HTTP beside the service calls (web pages, files) under a path below the endpoint, e.g. "/mvp/news/". */
    public void page(String path, HttpHandler handler) {
        pages.put(path, handler);
    }

    /** The user with this userId, or null. */
    public JsonObject userById(String userId) {
        for (JsonObject user : users.values()) {
            if (user.has("userId") && user.get("userId").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** Runs the body for the user of the call's "userId"; an unknown user is refused. */
    public Reply withUser(Call call, UserCall body) throws Exception {
        JsonObject user = userById(call.param("userId"));
        return user == null ? Reply.fail("002", "用户不存在") : body.handle(user);
    }

    /** The time now as the app reads it (yyyy-MM-dd HH:mm:ss). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/mvp/soap", exchange -> {
            Reply reply;
            try {
                JsonObject request = JsonParser.parseString(HttpParts.read(exchange).text()).getAsJsonObject();
                Call call = new Call(request.get("code").getAsString());
                if (request.has("params")) {
                    for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("params").entrySet()) {
                        call.params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    }
                }
                if (request.has("docs")) {
                    JsonArray docs = request.getAsJsonArray("docs");
                    for (JsonElement doc : docs) {
                        call.docs.add(doc.getAsJsonObject());
                    }
                }
                Route route = routes.get(call.code);
                reply = route == null ? Reply.fail("404", "未知服务: " + call.code) : route.handle(call);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("500", "服务错误: " + e);
            }
            HttpParts.reply(exchange, 200, gson.toJson(reply));
        });
        for (Map.Entry<String, HttpHandler> page : pages.entrySet()) {
            http.createContext(page.getKey(), page.getValue());
        }
        http.start();
        return http.getAddress().getPort();
    }

    /** The address the app's safeness.endpoint setting takes. */
    public String endpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mvp/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SafenessServer server = new SafenessServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 13300);
        System.out.println("safeness server at " + server.endpoint());
    }
}
