/*
 * Part of the replacement backend for the safeness app (see SafenessServer): reported events. E01 stores a report
 * (reporter, category, line and station, files of an F01 upload) with the status 处置中 (code "002") and its report
 * time, and gives it its first handling step; E02 lists a user's reports newest first, by page and status code;
 * E03 answers one report, F03 the files of an upload, E04 a report's handling steps.
 */
package stubs.safeness;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.safeness.SafenessServer.Call;
import stubs.safeness.SafenessServer.Reply;

public class EventRoutes {

    /** Status code to the name the app shows. */
    static final String HANDLING = "002";
    static final String HANDLED = "004";

    private final SafenessServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** The reports in the order they came in. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** eventId -> its handling steps, oldest first. */
    private final Map<String, JsonArray> steps = new ConcurrentHashMap<>();

    public EventRoutes(SafenessServer server) {
        this.server = server;
        server.route("E01", this::report);
        server.route("E02", call -> {
            String status = call.param("status");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject event : events) {
                if (event.get("reportPerson").getAsString().equals(call.param("userId"))
                        && (status.isEmpty() || status.equals(event.get("statusCode").getAsString()))) {
                    mine.add(0, event);
                }
            }
            int size = Math.max(1, Integer.parseInt(call.param("pageSize")));
            int from = (Math.max(1, Integer.parseInt(call.param("pageNo"))) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                page.add(mine.get(i));
            }
            return Reply.ok(page);
        });
        server.route("E03", call -> {
            JsonObject event = find(call.param("eventId"));
            return event == null ? Reply.fail("002", "事件不存在") : Reply.ok(event);
        });
        server.route("E04", call -> {
            JsonArray trace = steps.get(call.param("eventId"));
            return trace == null ? Reply.fail("002", "事件不存在") : Reply.ok(trace);
        });
        server.route("F03", call -> {
            JsonArray files = server.docs.get(call.param("docId"));
            if (files == null) {
                return Reply.fail("002", "文件不存在");
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                JsonObject file = files.get(i).getAsJsonObject();
                JsonObject vo = new JsonObject();
                vo.addProperty("url", server.endpoint() + "doc/" + call.param("docId") + "/" + i);
                vo.addProperty("extName", file.get("extName").getAsString());
                vo.addProperty("fileSize",
                        String.valueOf(Base64.getDecoder().decode(file.get("base64").getAsString()).length));
                out.add(vo);
            }
            return Reply.ok(out);
        });
    }

    private Reply report(Call call) {
        JsonObject user = server.userById(call.param("reportPerson"));
        if (user == null) {
            return Reply.fail("002", "请先登录");
        }
        if (call.param("content").isEmpty() || call.param("class3Id").isEmpty()) {
            return Reply.fail("002", call.param("content").isEmpty() ? "请输入事件描述" : "请选择事件分类");
        }
        String[] station = BasicRoutes.station(server, call.param("lineId"), call.param("stationId"));
        if (station == null) {
            return Reply.fail("002", "请选择路线站点");
        }
        if (!server.docs.containsKey(call.param("docId"))) {
            return Reply.fail("002", "请选择事件上报相关的图片或者视频");
        }
        JsonObject event = new JsonObject();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            event.addProperty(param.getKey(), param.getValue());
        }
        String eventId = String.valueOf(nextId.getAndIncrement());
        event.addProperty("eventId", eventId);
        event.addProperty("userId", user.get("userId").getAsString());
        event.addProperty("classId", call.param("class3Id"));
        for (String field : new String[]{"userType", "nickname", "gender"}) {
            event.add(field, user.has(field) ? user.get(field) : null);
        }
        event.addProperty("reportTime", SafenessServer.now());
        event.addProperty("eventSource", "APP");
        event.addProperty("docCount", String.valueOf(server.docs.get(call.param("docId")).size()));
        setStatus(event, HANDLING);
        events.add(event);
        steps.put(eventId, new JsonArray());
        addStep(eventId, station[0] + station[1] + "志愿者上报", "事件已上报，等待处置");
        return Reply.ok(new JsonObject());
    }

    /** Moves a report to a status code ("002" 处置中, "004" 已处理). */
    public void setStatus(JsonObject event, String code) {
        event.addProperty("statusCode", code);
        event.addProperty("status", HANDLED.equals(code) ? "已处理" : "处置中");
    }

    /** Adds a handling step to a report. */
    public void addStep(String eventId, String unit, String content) {
        JsonArray trace = steps.get(eventId);
        JsonObject step = new JsonObject();
        step.addProperty("traceId", eventId + "-" + (trace.size() + 1));
        step.addProperty("eventId", eventId);
        step.addProperty("handleTime", SafenessServer.now());
        step.addProperty("handleUnit", unit);
        step.addProperty("content", content);
        step.addProperty("handlerId", "");
        step.addProperty("traceStatus", find(eventId).get("statusCode").getAsString());
        trace.add(step);
    }

    public JsonObject find(String eventId) {
        for (JsonObject event : events) {
            if (event.get("eventId").getAsString().equals(eventId)) {
                return event;
            }
        }
        return null;
    }
}
