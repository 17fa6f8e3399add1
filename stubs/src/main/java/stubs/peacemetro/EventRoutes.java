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

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubs.peacemetro.PeacemetroServer.answer;
import static stubs.peacemetro.PeacemetroServer.text;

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
        server.route("TypeService", "getEventTypes", call -> server.withUser(call, user -> list(server.seed.get("eventCategories"))));
        server.route("TypeService", "getLines", call -> server.withUser(call, user -> list(server.seed.get("lines"))));
        server.route("ClassifyService", "getLines", call -> server.withUser(call, user -> list(server.seed.get("lines"))));
        server.route("TypeService", "getUserInfo", call -> server.withUser(call, EventRoutes::userInfo));
        server.route("ClassifyService", "getUserInfo", call -> server.withUser(call, EventRoutes::userInfo));
        server.route("ClassifyService", "checkCarriageNumber", this::checkCarriage);
        server.route("ClassifyService", "uploadImage", this::upload);
        server.route("ClassifyService", "uploadPicture", this::upload);
        server.route("ClassifyService", "reportEvent", call -> server.withUser(call, user -> report(user, call)));
    }

    private static Object list(JsonElement content) {
        Map<String, Object> answer = answer("success", "");
        answer.put("content", content);
        return answer;
    }

    private static Object userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("headImage", text(user, "headImage"));
        info.addProperty("name", user.has("name") ? text(user, "name") : text(user, "phone"));
        info.addProperty("points", String.valueOf(PeacemetroServer.points(user)));
        Map<String, Object> answer = answer("success", "");
        answer.put("user", info);
        return answer;
    }

    /** Known carriage: content is the name of its line; unknown: empty content. */
    private Object checkCarriage(PeacemetroServer.Call call) {
        Map<String, Object> answer = answer("success", "");
        String content = "";
        for (JsonElement carriage : server.seed.getAsJsonArray("carriages")) {
            if (text(carriage.getAsJsonObject(), "carriageNumber").equals(call.param("carriageNumber"))) {
                content = text(server.line(text(carriage.getAsJsonObject(), "lineId")), "lineName");
            }
        }
        answer.put("content", server.user(call.param("uuid")) == null ? "" : content);
        return answer;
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
    private Object report(JsonObject user, PeacemetroServer.Call call) {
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
        event.addProperty("createTime", PeacemetroServer.now());
        server.events.computeIfAbsent(text(user, "phone"), k -> new CopyOnWriteArrayList<>()).add(event);
        return answer("success", "");
    }
}
