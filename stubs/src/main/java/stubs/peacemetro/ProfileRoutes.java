/*
 * Part of the replacement backend for peacemetro (stubs/): the volunteer's profile and application form,
 * the line and station pickers, avatar and ID-photo uploads, real-name identity submission and the user's
 * score (TypeService getPersonalInfo/updatePersonalInfo/uploadHeadImage/uploadImage/getStations/
 * getSubrouteLines, IdentityApi, CouponService.getUserScore). Lines and stations come from seed "lines".
 */
package stubs.peacemetro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileRoutes {
    /** The profile fields the form sends and the profile answers. */
    private static final String[] PROFILE = {"nickname", "name", "sex", "birthday", "line", "lineStart", "lineEnd"};

    private final PeacemetroServer server;
    /** Uploaded images by phone, then by kind ("head" or the ID side) to the stored bytes. */
    public final Map<String, Map<String, byte[]>> images = new ConcurrentHashMap<>();

    public ProfileRoutes(PeacemetroServer server) {
        this.server = server;
        server.route("TypeService", "getStations", this::stations);
        server.route("TypeService", "getSubrouteLines", this::subrouteLines);
        server.route("TypeService", "getPersonalInfo", this::personalInfo);
        server.route("TypeService", "updatePersonalInfo", this::updatePersonalInfo);
        server.route("TypeService", "uploadHeadImage", call -> upload(call, "head"));
        server.route("TypeService", "uploadImage", call -> upload(call, "head"));
        server.route("IdentityApi", "uploadIdPhoto", call -> upload(call, call.param("type")));
        server.route("IdentityApi", "submitIdentity", this::submitIdentity);
        server.route("CouponService", "getUserScore", this::userScore);
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("result", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Line ids are compared as numbers, so "01" (the profile screen's code) is line "1". */
    private JsonObject line(String lineId) {
        String id = lineId.replaceFirst("^0+(?=.)", "");
        for (JsonElement line : server.seed.getAsJsonArray("lines")) {
            if (text(line.getAsJsonObject(), "lineId").equals(id)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    private Object stations(PeacemetroServer.Call call) {
        if (server.user(call.param("uuid")) == null) {
            return status("error", "请先登录");
        }
        JsonObject line = line(call.param("lineId"));
        if (line == null) {
            return status("error", "没有该线路");
        }
        JsonObject result = new JsonObject();
        result.addProperty("lineId", text(line, "lineId"));
        result.addProperty("lineName", text(line, "lineName"));
        result.add("stations", line.getAsJsonArray("stations"));
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = status("success", "");
        answer.add("results", results);
        return answer;
    }

    /** The lines a volunteer can take as frequent line: every line of the network. */
    private Object subrouteLines(PeacemetroServer.Call call) {
        if (server.user(call.param("uuid")) == null) {
            return status("error", "请先登录");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement element : server.seed.getAsJsonArray("lines")) {
            JsonObject line = new JsonObject();
            line.addProperty("lineId", text(element.getAsJsonObject(), "lineId"));
            line.addProperty("name", text(element.getAsJsonObject(), "lineName"));
            lines.add(line);
        }
        JsonObject answer = status("success", "");
        answer.add("subrouteLines", lines);
        return answer;
    }

    private Object personalInfo(PeacemetroServer.Call call) {
        JsonObject user = server.user(call.param("uuid"));
        if (user == null) {
            return status("error", "请先登录");
        }
        JsonObject info = new JsonObject();
        for (String key : PROFILE) {
            info.addProperty(key, text(user, key));
        }
        info.addProperty("headImage", text(user, "headImage"));
        if (!text(user, "typeName").isEmpty()) {
            info.addProperty("typeName", text(user, "typeName"));
        }
        if (!text(user, "typeNumber").isEmpty()) {
            info.addProperty("typeNumber", text(user, "typeNumber"));
        }
        JsonObject answer = status("success", "");
        answer.add("userInfo", info);
        return answer;
    }

    /**
     * Saves the profile. A volunteer not yet approved (status other than "2") has sent the
     * application form: the application goes under review (status "1").
     */
    private Object updatePersonalInfo(PeacemetroServer.Call call) {
        JsonObject user = server.user(call.param("uuid"));
        if (user == null) {
            return status("error", "请先登录");
        }
        for (String key : PROFILE) {
            if (call.param(key).trim().isEmpty()) {
                return status("fail", "请完善所有信息资料");
            }
        }
        if (call.param("lineStart").equals(call.param("lineEnd"))) {
            return status("fail", "起点站与终点站不能相同");
        }
        synchronized (user) {
            for (String key : PROFILE) {
                user.addProperty(key, call.param(key));
            }
            user.addProperty("displayName", call.param("nickname"));
            if (call.params.containsKey("lineno")) {
                user.addProperty("lineno", call.param("lineno"));
            }
            if (call.params.containsKey("typeName")) {
                user.addProperty("typeName", call.param("typeName"));
                user.addProperty("typeNumber", call.param("empNumber"));
            }
            if (!"2".equals(text(user, "status"))) {
                user.addProperty("status", "1");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", text(user, "status"));
        JsonObject answer = status("success", "");
        answer.add("data", data);
        return answer;
    }

    /** Stores the uploaded file part "file"; an avatar also becomes the profile's head image. */
    private Object upload(PeacemetroServer.Call call, String kind) {
        JsonObject user = server.user(call.param("uuid"));
        byte[] file = call.files.get("file");
        if (user == null || file == null || file.length == 0 || kind.isEmpty()) {
            return "fail";
        }
        String phone = text(user, "phone");
        images.computeIfAbsent(phone, k -> new ConcurrentHashMap<>()).put(kind, file);
        if (kind.equals("head")) {
            user.addProperty("headImage", "pic/" + phone + "/" + call.param("fileName"));
        }
        return "success";
    }

    /** Real-name verification: needs both ID photos and an 18-character ID number; then under review ("001"). */
    private Object submitIdentity(PeacemetroServer.Call call) {
        JsonObject user = server.user(call.param("uuid"));
        if (user == null) {
            return status("error", "请先登录");
        }
        Map<String, byte[]> photos = images.getOrDefault(text(user, "phone"), new ConcurrentHashMap<>());
        if (call.param("name").isEmpty() || call.param("idno").length() != 18) {
            return status("fail", "请输入姓名和18位身份号");
        }
        if (!photos.containsKey("zwei_id_front") || !photos.containsKey("zwei_id_back")) {
            return status("fail", "请上传身份证正反面");
        }
        user.addProperty("idName", call.param("name"));
        user.addProperty("idno", call.param("idno"));
        user.addProperty("verifyStatus", "001");
        return status("success", "");
    }

    /** The score that gates real-name verification is the volunteer's points. */
    private Object userScore(PeacemetroServer.Call call) {
        JsonObject user = server.user(call.param("uuid"));
        if (user == null) {
            return status("error", "请先登录");
        }
        JsonObject content = new JsonObject();
        content.addProperty("score", text(user, "points").isEmpty() ? "0" : text(user, "points"));
        JsonObject answer = status("success", "");
        answer.add("content", content);
        return answer;
    }
}
