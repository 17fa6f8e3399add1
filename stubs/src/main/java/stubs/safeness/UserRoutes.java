/*
 * Part of the replacement backend for the safeness app (see SafenessServer): the user centre. V05 staff
 * authentication (staff number and ID: the user becomes "员工") or real-name identity (name and ID), V18 partner
 * verification (the user becomes "合作伙伴"), both status "002"; V11 logout; G10 feedback (kept in `feedback`);
 * P01 the user's point records by page (server.pointRecords, granted through addPoints); P02 the goal boards: users
 * of the requester's type by points, or the companies (seed "companies") by registration rate; G11 good ideas (seed
 * "goodIdeas"), the user's own or the others'.
 */
package stubs.safeness;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.safeness.SafenessServer.Reply;

import static stubs.safeness.SafenessServer.now;

public class UserRoutes {

    private static final String ID_CARD = "\\d{17}[\\dXx]|\\d{15}";
    private static final AtomicInteger NEXT_POINT_ID = new AtomicInteger(1);

    /** Feedback received (G10): {userId, content, time}. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    public UserRoutes(SafenessServer server) {
        server.route("V05", call -> {
            JsonObject user = server.userById(call.param("userId"));
            String wrong = user == null ? "用户不存在" : call.param("identityCard").matches(ID_CARD) ? null : "身份证号格式不正确";
            if (wrong == null && call.param("empNo").isEmpty() && call.param("realName").isEmpty()) {
                wrong = "请输入真实姓名";
            }
            if (wrong != null) {
                return Reply.fail("002", wrong);
            }
            boolean staff = !call.param("empNo").isEmpty();
            if (staff) {
                user.addProperty("userType", "员工");
                user.addProperty("empNo", call.param("empNo"));
            } else {
                user.addProperty("realName", call.param("realName"));
            }
            user.addProperty("identityCard", call.param("identityCard"));
            user.addProperty("status", "002");
            return Reply.ok(staff ? "员工认证成功" : "实名认证成功");
        });
        server.route("V18", call -> {
            JsonObject user = server.userById(call.param("userId"));
            if (user == null || call.param("remark7").isEmpty() || !call.param("remark6").matches(ID_CARD)) {
                return Reply.fail("002", user == null ? "用户不存在" : "请输入正确的姓名和身份证号");
            }
            user.addProperty("userType", "合作伙伴");
            user.addProperty("status", "002");
            user.addProperty("realName", call.param("remark7"));
            user.addProperty("identityCard", call.param("remark6"));
            return Reply.ok("合作伙伴认证成功");
        });
        server.route("V11", call -> server.withUser(call, user -> {
            user.remove("token");
            return Reply.ok(new JsonObject());
        }));
        server.route("G10", call -> {
            if (server.userById(call.param("userId")) == null || call.param("content").trim().isEmpty()) {
                return Reply.fail("002", "请输入反馈内容");
            }
            JsonObject item = new JsonObject();
            item.addProperty("userId", call.param("userId"));
            item.addProperty("content", call.param("content"));
            item.addProperty("time", now());
            feedback.add(item);
            return Reply.ok("感谢您的反馈");
        });
        server.route("P01", call -> {
            JsonArray records = server.pointRecords.get(call.param("userId"));
            int size = number(call.param("pageSize"), 10);
            int from = (number(call.param("pageNo"), 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); records != null && i < records.size() && i < from + size; i++) {
                page.add(records.get(records.size() - 1 - i));
            }
            return Reply.ok(page);
        });
        server.route("P02", call -> server.withUser(call, me ->
                Reply.ok("company".equals(call.param("type")) ? companyBoard(server) : personBoard(server, me))));
        server.route("G11", call -> {
            boolean mine = "1".equals(call.param("mine"));
            JsonArray ideas = new JsonArray();
            for (JsonElement idea : server.seed.getAsJsonArray("goodIdeas")) {
                if (mine == idea.getAsJsonObject().get("userId").getAsString().equals(call.param("userId"))) {
                    ideas.add(idea);
                }
            }
            return Reply.ok(ideas);
        });
    }

    /** Grants (or, negative, takes) points: a record for the user's history and the user's new total. */
    public static void addPoints(SafenessServer server, String userId, String featureName, int value) {
        JsonObject user = server.userById(userId);
        JsonObject record = new JsonObject();
        record.addProperty("pointId", String.valueOf(NEXT_POINT_ID.getAndIncrement()));
        record.addProperty("featureName", featureName);
        record.addProperty("pointValue", String.valueOf(value));
        record.addProperty("recordTime", now());
        JsonArray records = server.pointRecords.computeIfAbsent(userId, id -> new JsonArray());
        synchronized (records) {
            records.add(record);
        }
        user.addProperty("points", String.valueOf(number(user.has("points") ? user.get("points").getAsString() : "", 0) + value));
    }

    /** The users of this user's type, most points first. */
    private static JsonArray personBoard(SafenessServer server, JsonObject me) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : server.users.values()) {
            if (text(user, "userType").equals(text(me, "userType"))) {
                users.add(user);
            }
        }
        users.sort((a, b) -> number(text(b, "points"), 0) - number(text(a, "points"), 0));
        JsonArray board = new JsonArray();
        for (JsonObject user : users) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", board.size() + 1);
            row.addProperty("NICKNAME", text(user, "nickname"));
            row.addProperty("ext1", user.has("empNo") ? text(user, "empNo") : text(user, "phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
            row.addProperty("points", String.valueOf(number(text(user, "points"), 0)));
            row.addProperty("USER_TYPE", text(user, "userType"));
            board.add(row);
        }
        return board;
    }

    /** The companies by the share of their planned volunteers who have registered. */
    private static JsonArray companyBoard(SafenessServer server) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("companies")) {
            String name = e.getAsJsonObject().get("coName").getAsString();
            int planned = e.getAsJsonObject().get("headcount").getAsInt();
            int registered = 0;
            for (JsonObject user : server.users.values()) {
                registered += name.equals(text(user, "company")) ? 1 : 0;
            }
            JsonObject row = new JsonObject();
            row.addProperty("ext1", name);
            row.addProperty("reg_count", String.valueOf(registered));
            row.addProperty("rate", Math.round(100.0 * registered / planned) + "%");
            row.addProperty("aa", registered + "/" + planned);
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(ratio(b), ratio(a)));
        JsonArray board = new JsonArray();
        for (JsonObject row : rows) {
            row.addProperty("rank", board.size() + 1);
            board.add(row);
        }
        return board;
    }

    private static double ratio(JsonObject row) {
        String[] parts = row.get("aa").getAsString().split("/");
        return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

}
