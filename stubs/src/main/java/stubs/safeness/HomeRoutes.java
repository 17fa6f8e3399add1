/*
 * Part of the replacement backend for the safeness app (see SafenessServer): the home screen's calls. H01 the banners
 * and the notice, H02 the news of a category, B03 a news item's page address, B02 the app's latest version, H03 the
 * user's points and the level they reach (seed "levels", kept in the user's record); and over plain HTTP the news
 * pages, the pictures named in the seed, and the update file.
 */
package stubs.safeness;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.HttpParts;
import stubs.safeness.SafenessServer.Reply;

import static stubs.HttpParts.send;

public class HomeRoutes {

    private final SafenessServer server;

    public HomeRoutes(SafenessServer server) {
        this.server = server;
        server.route("H01", call -> {
            JsonObject top = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement e : server.seed.getAsJsonArray("homeBanners")) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                banner.addProperty("pic", server.endpoint() + banner.get("pic").getAsString());
                banners.add(banner);
            }
            top.add("bannerModels", banners);
            top.add("notifyModel", server.seed.get("homeNotice"));
            return Reply.ok(top);
        });
        server.route("H02", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.seed.getAsJsonArray("news")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (item.get("category").getAsString().equals(call.param("category"))) {
                    item.addProperty("img", server.endpoint() + item.get("img").getAsString());
                    item.remove("body");
                    list.add(item);
                }
            }
            return Reply.ok(list);
        });
        server.route("B03", call -> {
            if (news(call.param("newsId")) == null) {
                return Reply.fail("002", "新闻不存在");
            }
            JsonObject url = new JsonObject();
            url.addProperty("url", server.endpoint() + "news/" + call.param("newsId"));
            return Reply.ok(url);
        });
        server.route("B02", call -> {
            JsonObject version = server.seed.getAsJsonObject("appVersion").deepCopy();
            version.remove("size");
            version.addProperty("downloadUrl", server.endpoint() + "download/" + version.remove("file").getAsString());
            return Reply.ok(version);
        });
        server.route("H03", call -> server.withUser(call, user -> {
            int points = user.has("points") ? user.get("points").getAsInt() : 0;
            String levelName = "";
            for (JsonElement level : server.seed.getAsJsonArray("levels")) {
                if (points >= level.getAsJsonObject().get("minPoints").getAsInt()) {
                    levelName = level.getAsJsonObject().get("levelName").getAsString();
                }
            }
            user.addProperty("levelName", levelName);
            JsonObject answer = new JsonObject();
            answer.addProperty("points", String.valueOf(points));
            answer.addProperty("levelName", levelName);
            return Reply.ok(answer);
        }));
        server.page("/mvp/news/", this::newsPage);
        server.page("/mvp/files/", this::file);
        server.page("/mvp/download/", this::download);
    }

    private JsonObject news(String newsId) {
        for (JsonElement e : server.seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("newsId").getAsString().equals(newsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String last(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void newsPage(HttpExchange exchange) throws IOException {
        JsonObject item = news(last(exchange));
        if (item == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"UTF-8\"><title>" + item.get("title").getAsString() + "</title></head>"
                + "<body><h3>" + item.get("title").getAsString() + "</h3><p>" + item.get("pubshtime").getAsString()
                + " " + item.get("source").getAsString() + "</p><p>" + item.get("body").getAsString() + "</p></body></html>";
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The pictures the seed names, from the resources beside it. */
    private void file(HttpExchange exchange) throws IOException {
        InputStream in = HomeRoutes.class.getResourceAsStream("/stubs/safeness-files/" + last(exchange));
        if (in == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream file = in) {
            send(exchange, 200, "image/png", HttpParts.readAll(file));
        }
    }

    /** The file of the latest version; the build of a new package can't be had, so it is that version's stand-in. */
    private void download(HttpExchange exchange) throws IOException {
        JsonObject version = server.seed.getAsJsonObject("appVersion");
        if (!version.get("file").getAsString().equals(last(exchange))) {
            send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive", updateFile(version));
    }

    /** The update file's bytes: the version line repeated to the size the seed gives. */
    public static byte[] updateFile(JsonObject version) {
        byte[] line = ("safeness " + version.get("version").getAsString() + " (" + version.get("versionCode").getAsInt()
                + ")\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[version.get("size").getAsInt()];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }
}
