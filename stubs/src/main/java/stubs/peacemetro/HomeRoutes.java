/*
 * Part of the replacement backend for the peacemetro app (see PeacemetroServer): the home screen's calls
 * (levels, volunteer info, points, sign-in status and daily sign-in, version, logout), feedback, notices,
 * learning items and their content, and the event list read from server.events (newest first).
 * Seed keys: "levels", "signInPoints", "version", "notices", "learnItems".
 */
package stubs.peacemetro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.peacemetro.PeacemetroServer.error;
import static stubs.peacemetro.PeacemetroServer.success;

public final class HomeRoutes {

    private final PeacemetroServer server;

    public HomeRoutes(PeacemetroServer server) {
        this.server = server;
        server.route("LevelApi", "getLevels", call -> server.withUser(call, user -> success("levels", server.seed.get("levels"))));
        server.route("LevelApi", "getNoticeList", call -> server.withUser(call, user -> success("notices", notices(user))));
        // MainActivity hands the sign-in status answer to handleNotices (the notice badge; it is reloaded after a
        // sign-in), the volunteer info answer to handlePointsResponse (the total for the level and the balance)
        // and the points answer to handleVersion (the update offer); Settings asks checkVersion.
        server.route("CouponService", "getSignInStatus", call -> server.withUser(call, user -> success("notices", notices(user))));
        server.route("TypeService", "getVolunteerInfo", call -> server.withUser(call, this::pointsStatus));
        server.route("InfoApi", "getPoints", call -> server.withUser(call, user -> versionInfo()));
        server.route("TypeService", "checkVersion", call -> server.withUser(call, user -> versionInfo()));
        server.route("InfoApi", "getAccountInfo", call -> server.withUser(call, user -> signIn(user, call.param("type"))));
        server.route("TypeService", "logout", call -> server.sessions.remove(call.param("uuid")) == null
                ? error("未登录") : success(null, null));
        server.route("FeedBackApi", "submit", call -> server.withUser(call, user -> feedback(user, call.param("content"))));
        server.route("LearnListApi", "getLearnList", call -> server.withUser(call, user -> learnList()));
        server.route("LearnListApi", "d", call -> server.withUser(call, user -> learnList()));
        server.route("LearnContentApi", "getLearnContent", call -> server.withUser(call, user -> learnContent(call.param("id"))));
        server.route("EventApi", "getEvents", call -> server.withUser(call, user -> {
            List<JsonObject> events = new ArrayList<>(server.events.getOrDefault(user.get("phone").getAsString(), new ArrayList<>()));
            Collections.reverse(events); // newest first, also within one second
            return success("events", events);
        }));
    }

    /** Seed notices addressed to everyone (no "phone") or to this volunteer. */
    private List<JsonElement> notices(JsonObject user) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement notice : server.seed.getAsJsonArray("notices")) {
            JsonElement to = notice.getAsJsonObject().get("phone");
            if (to == null || to.getAsString().equals(user.get("phone").getAsString())) {
                list.add(notice);
            }
        }
        return list;
    }

    /** Daily sign-in ("002"): once a calendar day, adds the seed's signInPoints. */
    private synchronized Object signIn(JsonObject user, String type) {
        if (!type.equals("002")) {
            return error("未知的请求类型");
        }
        String today = LocalDate.now().toString();
        if (user.has("lastSignIn") && user.get("lastSignIn").getAsString().equals(today)) {
            return error("今天已经签到过了");
        }
        user.addProperty("lastSignIn", today);
        server.addPoints(user, server.seed.get("signInPoints").getAsInt(), "签到");
        Map<String, Object> answer = success(null, null);
        answer.put("message", "签到成功");
        return answer;
    }

    /** Balance = the user's points; total = everything earned (the balance plus what was spent). */
    private Object pointsStatus(JsonObject user) {
        int balance = PeacemetroServer.points(user);
        int spent = 0;
        for (JsonObject record : server.pointRecords.getOrDefault(user.get("phone").getAsString(), Collections.emptyList())) {
            spent += Math.max(0, -record.get("points").getAsInt());
        }
        JsonObject content = new JsonObject();
        content.addProperty("points", String.valueOf(balance));
        content.addProperty("totalPoints", String.valueOf(balance + spent));
        return success("content", content);
    }

    /** The latest released version as the seed's "version" holds it now (a test may raise it), its url under this server. */
    private Object versionInfo() {
        JsonObject version = server.seed.getAsJsonObject("version").deepCopy();
        version.addProperty("url", server.endpoint() + "/" + version.get("url").getAsString());
        return success("versionInfo", version);
    }

    private static Object feedback(JsonObject user, String content) {
        if (content.trim().isEmpty()) {
            return error("提交的意见内容不为空");
        }
        synchronized (user) {
            if (!user.has("feedback")) {
                user.add("feedback", new JsonArray());
            }
            user.getAsJsonArray("feedback").add(content);
        }
        return success(null, null);
    }

    private Object learnList() {
        JsonArray items = new JsonArray();
        for (JsonElement item : server.seed.getAsJsonArray("learnItems")) {
            JsonObject entry = item.getAsJsonObject().deepCopy();
            entry.remove("content");
            items.add(entry);
        }
        return success("items", items);
    }

    private Object learnContent(String id) {
        for (JsonElement item : server.seed.getAsJsonArray("learnItems")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return success("content", item.getAsJsonObject().get("content").getAsString());
            }
        }
        return error("没有该学习内容");
    }
}
