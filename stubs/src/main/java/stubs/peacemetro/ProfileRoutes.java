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

import static stubs.peacemetro.PeacemetroServer.answer;
import static stubs.peacemetro.PeacemetroServer.text;

public class ProfileRoutes {
    /** The profile fields the form sends and the profile answers. */
    private static final String[] PROFILE = {"nickname", "name", "sex", "birthday", "line", "lineStart", "lineEnd"};

    private final PeacemetroServer server;
    /** Uploaded images by phone, then by kind ("head" or the ID side) to the stored bytes. */
    private final Map<String, Map<String, byte[]>> images = new ConcurrentHashMap<>();

    public ProfileRoutes(PeacemetroServer server) {
        this.server = server;
        server.route("TypeService", "getStations", call -> server.withUser(call, user -> stations(call.param("lineId"))));
        server.route("TypeService", "getSubrouteLines", call -> server.withUser(call, user -> subrouteLines()));
        server.route("TypeService", "getPersonalInfo", call -> server.withUser(call, this::personalInfo));
        server.route("TypeService", "updatePersonalInfo", call -> server.withUser(call, user -> updatePersonalInfo(user, call)));
        server.route("TypeService", "uploadHeadImage", call -> upload(call, "head"));
        server.route("TypeService", "uploadImage", call -> upload(call, "head"));
        server.route("IdentityApi", "uploadIdPhoto", call -> upload(call, call.param("type")));
        server.route("IdentityApi", "submitIdentity", call -> server.withUser(call, user -> submitIdentity(user, call)));
        server.route("CouponService", "getUserScore", call -> server.withUser(call, this::userScore));
    }

    private Object stations(String lineId) {
        JsonObject line = server.line(lineId);
        if (line == null) {
            return answer("error", "没有该线路");
        }
        JsonObject result = new JsonObject();
        result.addProperty("lineId", text(line, "lineId"));
        result.addProperty("lineName", text(line, "lineName"));
        result.add("stations", line.getAsJsonArray("stations"));
        JsonArray results = new JsonArray();
        results.add(result);
        Map<String, Object> answer = answer("success", "");
        answer.put("results", results);
        return answer;
    }

    /** The lines a volunteer can take as frequent line: every line of the network. */
    private Object subrouteLines() {
        JsonArray lines = new JsonArray();
        for (JsonElement element : server.seed.getAsJsonArray("lines")) {
            JsonObject line = new JsonObject();
            line.addProperty("lineId", text(element.getAsJsonObject(), "lineId"));
            line.addProperty("name", text(element.getAsJsonObject(), "lineName"));
            lines.add(line);
        }
        Map<String, Object> answer = answer("success", "");
        answer.put("subrouteLines", lines);
        return answer;
    }

    private Object personalInfo(JsonObject user) {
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
        Map<String, Object> answer = answer("success", "");
        answer.put("userInfo", info);
        return answer;
    }

    /**
     * Saves the profile. A volunteer not yet approved (status other than "2") has sent the
     * application form: the application goes under review (status "1").
     */
    private Object updatePersonalInfo(JsonObject user, PeacemetroServer.Call call) {
        for (String key : PROFILE) {
            if (call.param(key).trim().isEmpty()) {
                return answer("fail", "请完善所有信息资料");
            }
        }
        if (call.param("lineStart").equals(call.param("lineEnd"))) {
            return answer("fail", "起点站与终点站不能相同");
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
        Map<String, Object> answer = answer("success", "");
        answer.put("data", data);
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
    private Object submitIdentity(JsonObject user, PeacemetroServer.Call call) {
        Map<String, byte[]> photos = images.getOrDefault(text(user, "phone"), new ConcurrentHashMap<>());
        if (call.param("name").isEmpty() || call.param("idno").length() != 18) {
            return answer("fail", "请输入姓名和18位身份号");
        }
        if (!photos.containsKey("zwei_id_front") || !photos.containsKey("zwei_id_back")) {
            return answer("fail", "请上传身份证正反面");
        }
        user.addProperty("idName", call.param("name"));
        user.addProperty("idno", call.param("idno"));
        user.addProperty("verifyStatus", "001");
        return answer("success", "");
    }

    /** The score that gates real-name verification is the volunteer's points. */
    private Object userScore(JsonObject user) {
        JsonObject content = new JsonObject();
        content.addProperty("score", String.valueOf(PeacemetroServer.points(user)));
        Map<String, Object> answer = answer("success", "");
        answer.put("content", content);
        return answer;
    }
}
