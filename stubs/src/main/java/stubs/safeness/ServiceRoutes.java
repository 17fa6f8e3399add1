/*
 * Part of the replacement backend for the safeness app (see SafenessServer): the daily check-in and the carriage
 * service shifts. S01 checks a user in once a day and grants the seed's "signInPoints" (a point record through
 * UserRoutes.addPoints); S02 lists a user's check-ins between two days; S03 starts a shift on a route (one open shift
 * per user); S04 ends it and adds its minutes to the user's service time; S05 answers the open shift; S06 the total
 * service time.
 */
package stubs.safeness;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.safeness.SafenessServer.Call;
import stubs.safeness.SafenessServer.Reply;

public class ServiceRoutes {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final SafenessServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** userId -> the user's check-ins, oldest first. */
    public final Map<String, List<JsonObject>> checkIns = new ConcurrentHashMap<>();
    /** Every shift, open (status 1) or ended (status 2). */
    public final List<JsonObject> shifts = new CopyOnWriteArrayList<>();

    public ServiceRoutes(SafenessServer server) {
        this.server = server;
        server.route("S01", call -> server.withUser(call, user -> checkIn(call)));
        server.route("S02", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject record : records(call.param("userId"))) {
                String day = record.get("siginTime").getAsString().substring(0, 10);
                if (day.compareTo(call.param("startDate")) >= 0 && day.compareTo(call.param("endDate")) <= 0) {
                    list.add(record);
                }
            }
            return Reply.ok(list);
        });
        server.route("S03", call -> server.withUser(call, user -> startShift(call)));
        server.route("S04", this::endShift);
        server.route("S05", call -> Reply.ok(openShift(call.param("userId"))));
        server.route("S06", call -> server.withUser(call, user -> {
            int minutes = user.has("serviceMinutes") ? user.get("serviceMinutes").getAsInt() : 0;
            JsonObject answer = new JsonObject();
            answer.addProperty("totalTime", minutes / 60 + "小时" + minutes % 60 + "分钟");
            return Reply.ok(answer);
        }));
    }

    private List<JsonObject> records(String userId) {
        return checkIns.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private synchronized Reply checkIn(Call call) {
        List<JsonObject> mine = records(call.param("userId"));
        Date now = new Date();
        String today = format(now, "yyyy-MM-dd");
        String yesterday = format(new Date(now.getTime() - 24L * 3600 * 1000), "yyyy-MM-dd");
        int continuous = 1;
        if (!mine.isEmpty()) {
            JsonObject last = mine.get(mine.size() - 1);
            String lastDay = last.get("siginTime").getAsString().substring(0, 10);
            if (lastDay.equals(today)) {
                return Reply.fail("003", "今天已经签到过了");
            }
            if (lastDay.equals(yesterday)) {
                continuous = last.get("continuousSiginDay").getAsInt() + 1;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("rcSiginId", String.valueOf(nextId.getAndIncrement()));
        record.addProperty("userId", call.param("userId"));
        record.addProperty("siginTime", format(now, TIME));
        record.addProperty("continuousSiginDay", String.valueOf(continuous));
        record.addProperty("remark1", call.param("remark"));
        mine.add(record);
        int gained = server.seed.get("signInPoints").getAsInt();
        UserRoutes.addPoints(server, call.param("userId"), "每日签到", gained);
        return Reply.ok(String.valueOf(gained));
    }

    private JsonObject openShift(String userId) {
        for (JsonObject shift : shifts) {
            if (shift.get("userId").getAsString().equals(userId) && shift.get("status").getAsInt() == 1) {
                return shift;
            }
        }
        return null;
    }

    /** Line name, station name of a seed station ("" when unknown). */
    private String[] names(String lineId, String stationId) {
        String[] found = BasicRoutes.station(server, lineId, stationId);
        return found == null ? new String[]{"", ""} : found;
    }

    private synchronized Reply startShift(Call call) {
        String userId = call.param("userId");
        if (openShift(userId) != null) {
            return Reply.fail("003", "您已在岗，请先退岗签到");
        }
        if (call.param("carriageId").isEmpty() || call.param("startStationId").isEmpty()
                || call.param("endStationId").isEmpty()) {
            return Reply.fail("004", "请选择路线并填写车厢号");
        }
        JsonObject shift = new JsonObject();
        shift.addProperty("ssid", String.valueOf(nextId.getAndIncrement()));
        shift.addProperty("userId", userId);
        for (String key : new String[]{"startLineId", "startStationId", "endLineId", "endStationId", "carriageId",
                "durationTime", "docid"}) {
            shift.addProperty(key, call.param(key));
        }
        String[] start = names(call.param("startLineId"), call.param("startStationId"));
        String[] end = names(call.param("endLineId"), call.param("endStationId"));
        shift.addProperty("startLineName", start[0]);
        shift.addProperty("stationName", start[1]);
        shift.addProperty("endLineName", end[0]);
        shift.addProperty("endStationName", end[1]);
        shift.addProperty("latitude", call.param("latitude"));
        shift.addProperty("longitude", call.param("longitude"));
        shift.addProperty("signInTime", SafenessServer.now());
        shift.addProperty("status", 1);
        shifts.add(shift);
        JsonObject answer = new JsonObject();
        answer.addProperty("ssid", shift.get("ssid").getAsString());
        return Reply.ok(answer);
    }

    private synchronized Reply endShift(Call call) throws Exception {
        JsonObject shift = openShift(call.param("userId"));
        if (shift == null || !shift.get("ssid").getAsString().equals(call.param("ssid"))) {
            return Reply.fail("002", "没有进行中的车厢服务");
        }
        Date now = new Date();
        long minutes = (now.getTime() - new SimpleDateFormat(TIME).parse(shift.get("signInTime").getAsString())
                .getTime()) / 60000;
        shift.addProperty("signOutTime", format(now, TIME));
        shift.addProperty("actualTime", String.valueOf(minutes));
        shift.addProperty("status", 2);
        JsonObject user = server.userById(call.param("userId"));
        int total = user.has("serviceMinutes") ? user.get("serviceMinutes").getAsInt() : 0;
        user.addProperty("serviceMinutes", total + minutes);
        return Reply.ok(new JsonObject());
    }
}
