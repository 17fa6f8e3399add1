/*
 * Part of the replacement backend for the peacemetro app (its real server can't be had): event reporting.
 * TypeService getEventTypes/getLines/getUserInfo and ClassifyService getUserInfo/getLines/checkCarriageNumber/
 * uploadImage/uploadPicture/reportEvent. Categories, lines and carriage numbers come from the seed; uploaded
 * photos are kept here; reports go into the server's shared "events" store, per volunteer, with a state and
 * creation time (the fields of the app's EventItem).
 */
package stubs.peacemetro;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventRoutes {

    /** Stage (aapStatus) of a new report: "001" waiting for review (then 003 processing, 002 finished, 004 invalid). */
    public static final String STAGE_NEW = "001";
    /** State of a report that is still being handled: Main's event badge shows while one is "1". */
    public static final String STATE_OPEN = "1";

    /** Fields of a report, stored as "" when the app leaves one out. */
    private static final String[] REPORT_FIELDS = {"lineId", "lineName", "carriageNumber", "stationCode",
        "stationName", "title", "content", "type1Id", "type1Name", "type2Id", "type2Name", "type3Id", "type3Name",
        "gradeId", "gradeName", "gaFlag", "nextStId", "nextStName", "deviceId", "csType", "appAttachementAddress"};

    /** Uploaded event photos by file name. */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    private static final Map<PeacemetroServer, EventRoutes> OF_SERVER = new WeakHashMap<>();

    private final PeacemetroServer server;

    /** The event routes of a server (their photo store). */
    public static synchronized EventRoutes of(PeacemetroServer server) {
        return OF_SERVER.get(server);
    }

    public EventRoutes(PeacemetroServer server) {
        this.server = server;
        synchronized (EventRoutes.class) {
            OF_SERVER.put(server, this);
        }
        server.route("TypeService", "getEventTypes", call -> list(call, server.seed.get("eventCategories")));
        server.route("TypeService", "getLines", call -> list(call, server.seed.get("lines")));
        server.route("ClassifyService", "getLines", call -> list(call, server.seed.get("lines")));
        server.route("TypeService", "getUserInfo", this::userInfo);
        server.route("ClassifyService", "getUserInfo", this::userInfo);
        server.route("ClassifyService", "checkCarriageNumber", this::checkCarriage);
        server.route("ClassifyService", "uploadImage", this::upload);
        server.route("ClassifyService", "uploadPicture", this::upload);
        server.route("ClassifyService", "reportEvent", this::report);
    }

    private static Map<String, Object> status(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("result", status);
        answer.put("message", message);
        return answer;
    }

    private Object list(PeacemetroServer.Call call, JsonElement content) {
        if (server.user(call.param("uuid")) == null) {
            return status("error", "请先登录");
        }
        Map<String, Object> answer = status("success", "");
        answer.put("content", content);
        return answer;
    }

    private Object userInfo(PeacemetroServer.Call call) {
        JsonObject user = server.user(call.param("uuid"));
        if (user == null) {
            return status("error", "请先登录");
        }
        JsonObject info = new JsonObject();
        info.addProperty("headImage", text(user, "headImage"));
        info.addProperty("name", user.has("name") ? text(user, "name") : text(user, "phone"));
        info.addProperty("points", user.has("points") ? text(user, "points") : "0");
        Map<String, Object> answer = status("success", "");
        answer.put("user", info);
        return answer;
    }

    /** Known carriage: content is the name of its line; unknown: empty content. */
    private Object checkCarriage(PeacemetroServer.Call call) {
        Map<String, Object> answer = status("success", "");
        String content = "";
        for (JsonElement carriage : server.seed.getAsJsonArray("carriages")) {
            if (text(carriage.getAsJsonObject(), "carriageNumber").equals(call.param("carriageNumber"))) {
                content = lineName(text(carriage.getAsJsonObject(), "lineId"));
            }
        }
        answer.put("content", server.user(call.param("uuid")) == null ? "" : content);
        return answer;
    }

    private String lineName(String lineId) {
        for (JsonElement line : server.seed.getAsJsonArray("lines")) {
            if (text(line.getAsJsonObject(), "lineId").equals(lineId)) {
                return text(line.getAsJsonObject(), "lineName");
            }
        }
        return lineId;
    }

    /** Stores one photo (multipart part "file") under its file name; answers "success". */
    private Object upload(PeacemetroServer.Call call) {
        byte[] file = call.files.get("file");
        if (server.user(call.param("uuid")) == null || file == null || file.length == 0
                || call.param("fileName").isEmpty()) {
            return "error";
        }
        photos.put(call.param("fileName"), file);
        return "success";
    }

    /** Stores the report under the volunteer's phone: every form field, plus id, state and creation time. */
    private Object report(PeacemetroServer.Call call) {
        JsonObject user = server.user(call.param("uuid"));
        if (user == null) {
            return status("error", "请先登录");
        }
        JsonObject event = new JsonObject();
        for (String field : REPORT_FIELDS) {
            event.addProperty(field, call.param(field));
        }
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            if (!field.getKey().equals("uuid")) {
                event.addProperty(field.getKey(), field.getValue());
            }
        }
        event.addProperty("wrjInfoUuid", UUID.randomUUID().toString());
        event.addProperty("state", STATE_OPEN);
        event.addProperty("aapStatus", STAGE_NEW);
        event.addProperty("createTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        server.events.computeIfAbsent(text(user, "phone"), k -> new CopyOnWriteArrayList<>()).add(event);
        return status("success", "");
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
