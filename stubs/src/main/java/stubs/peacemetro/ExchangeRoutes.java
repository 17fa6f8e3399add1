/*
 * Part of the replacement backend for the peacemetro app (see PeacemetroServer): the exchange centre.
 * Gifts with price (fen), points and stock from seed key "gifts"; the user's balance and dated point
 * records (server.addPoints / server.pointRecords); the gift list (bill) per user; exchange, which takes
 * the points and one from stock and refuses when short; delete; the delivery address of a bill; orders
 * with their status; confirm receipt; the rules list (seed key "learnItems").
 * Bill status: 000 in the list, 001 exchanged (no address yet), 002 address given, 006 shipped, 007 received.
 * Shipping is done outside the app: the seed's "shippedOrders" are bills already shipped, their ship time
 * "shippedDaysAgo" days before the server's start.
 */
package stubs.peacemetro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubs.peacemetro.PeacemetroServer.error;
import static stubs.peacemetro.PeacemetroServer.now;
import static stubs.peacemetro.PeacemetroServer.points;
import static stubs.peacemetro.PeacemetroServer.success;

/**
 * Keeps all exchange state in memory for each server instance: gift stock in gifts, sold positions
 * in records, and each user's bills keyed by phone. Seeded and new bills draw their ids from one
 * shared counter. Every route goes through server.withUser, so each call acts on the session's
 * user. A bill moves from 000 to 001 in exchange, to 002 when an address is given, and to 007 on
 * confirmed receipt. Route g adds and exchanges in one call, and drops the new bill if the
 * exchange fails.
 */
public final class ExchangeRoutes {

    private static final String NO_GIFT = "没有这件礼品";

    private final PeacemetroServer server;
    /** Gifts by id: the seed's fields, "surplus" counting down. */
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    /** Exchange records by gift id: {"index", "phone"}. */
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    /** Bill items by phone number: {"id", "status", "presentId", address fields, times}. */
    private final Map<String, List<JsonObject>> bills = new ConcurrentHashMap<>();
    private final AtomicInteger nextBill = new AtomicInteger(1);

    public ExchangeRoutes(PeacemetroServer server) {
        this.server = server;
        for (JsonElement gift : server.seed.getAsJsonArray("gifts")) {
            gifts.put(gift.getAsJsonObject().get("id").getAsString(), gift.getAsJsonObject().deepCopy());
        }
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (JsonElement shipped : server.seed.getAsJsonArray("shippedOrders")) {
            JsonObject bill = shipped.getAsJsonObject().deepCopy();
            // For example, shippedDaysAgo 3 gives a ship time three days before start. The
            // creation time is two days earlier still, five days before start.
            long shipTime = System.currentTimeMillis() - bill.remove("shippedDaysAgo").getAsLong() * 24 * 60 * 60 * 1000;
            bill.addProperty("id", String.valueOf(nextBill.getAndIncrement()));
            bill.addProperty("status", "006");
            bill.addProperty("createdTime", stamp.format(shipTime - 2 * 24 * 60 * 60 * 1000));
            bill.addProperty("shipTime", stamp.format(shipTime));
            bills.computeIfAbsent(bill.get("owner").getAsString(), k -> new CopyOnWriteArrayList<>()).add(bill);
        }
        server.route("ExchangeApi", "getGifts", call -> server.withUser(call, this::giftList));
        server.route("PointsApi", "getPoints", call -> server.withUser(call, user -> {
            JsonObject content = new JsonObject();
            content.addProperty("points", String.valueOf(points(user)));
            return success("content", content);
        }));
        server.route("PointsApi", "getRuleList", call -> server.withUser(call, user -> success("rules", rules())));
        server.route("CouponService", "c", call -> server.withUser(call, user ->
                pointRecords(user, call.param("start"), call.param("end"))));
        server.route("CouponService", "addPresentToBill", call -> server.withUser(call, user -> {
            JsonObject bill = addToBill(user, call.param("presentId"));
            return bill == null ? error(NO_GIFT) : success("data", data(bill));
        }));
        server.route("CouponService", "getPresents", call -> server.withUser(call, user -> {
            JsonArray items = new JsonArray();
            for (JsonObject bill : bills(user)) {
                items.add(billItem(bill));
            }
            return success("items", items);
        }));
        server.route("CouponService", "exchange", call -> server.withUser(call, user -> exchange(user, call.param("billId"))));
        server.route("CouponService", "h", call -> server.withUser(call, user -> exchange(user, call.param("billId"))));
        server.route("CouponService", "g", call -> server.withUser(call, user -> {
            JsonObject bill = addToBill(user, call.param("presentId"));
            if (bill == null) {
                return error(NO_GIFT);
            }
            Map<String, Object> exchanged = exchange(user, bill.get("id").getAsString());
            if (!exchanged.get("status").equals("success")) {
                bills(user).remove(bill);
            }
            return exchanged;
        }));
        server.route("CouponService", "delete", call -> server.withUser(call, user -> delete(user, call.param("ids"))));
        server.route("CouponService", "b", call -> server.withUser(call, user -> deliverTo(user, call)));
        server.route("CouponService", "getOrderDetail", call -> server.withUser(call, user -> order(user, call.param("orderId"))));
        server.route("CouponService", "confirmOrderReceipt", call -> server.withUser(call, user ->
                confirmReceipt(user, call.param("orderId"))));
    }

    private static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    private List<JsonObject> bills(JsonObject user) {
        return bills.computeIfAbsent(phone(user), k -> new CopyOnWriteArrayList<>());
    }

    private JsonObject bill(JsonObject user, String id) {
        for (JsonObject bill : bills(user)) {
            if (bill.get("id").getAsString().equals(id)) {
                return bill;
            }
        }
        return null;
    }

    /** A present as the app's PresentListItem reads it (all strings; price in fen). */
    private JsonObject present(String giftId) {
        JsonObject gift = gifts.get(giftId);
        JsonObject present = new JsonObject();
        for (String key : new String[]{"id", "type", "name", "point", "description", "price", "surplus", "imgPath"}) {
            present.addProperty(key, gift.get(key).getAsString());
        }
        present.addProperty("soldCount", String.valueOf(records.getOrDefault(giftId, new ArrayList<>()).size()));
        return present;
    }

    private Object giftList(JsonObject user) {
        JsonArray list = new JsonArray();
        for (String id : gifts.keySet()) {
            JsonObject gift = new JsonObject();
            gift.addProperty("price", gifts.get(id).get("point").getAsInt()); // its price in the points shop, as the sort by points reads it
            JsonArray sold = new JsonArray();
            for (JsonObject record : records.getOrDefault(id, new ArrayList<>())) {
                JsonObject index = new JsonObject();
                index.add("index", record.get("index"));
                sold.add(index);
                if (record.get("phone").getAsString().equals(phone(user))) {
                    gift.add("record", index);
                }
            }
            gift.add("records", sold);
            gift.add("present", present(id));
            list.add(gift);
        }
        return success("gifts", list);
    }

    private JsonArray rules() {
        JsonArray rules = new JsonArray();
        for (JsonElement item : server.seed.getAsJsonArray("learnItems")) {
            JsonObject rule = new JsonObject();
            rule.add("name", item.getAsJsonObject().get("name"));
            rule.add("url", item.getAsJsonObject().get("url"));
            rules.add(rule);
        }
        return rules;
    }

    /** Records from the start day's first second to the end day's last, both "yyyy_M_d". */
    private Object pointRecords(JsonObject user, String start, String end) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy_M_d", Locale.CHINA);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long from = day.parse(start).getTime();
        // The end bound is exclusive and lies one day past the end date's midnight, so equal start
        // and end days cover that whole day.
        long to = day.parse(end).getTime() + 24L * 3600 * 1000;
        JsonArray items = new JsonArray();
        for (JsonObject record : server.pointRecords.getOrDefault(phone(user), new ArrayList<>())) {
            long at = stamp.parse(record.get("date").getAsString()).getTime();
            if (at >= from && at < to) {
                JsonObject item = record.deepCopy();
                item.addProperty("points", record.get("points").getAsString());
                items.add(item);
            }
        }
        return success("items", items);
    }

    /** Puts a gift on the user's list ("000"); null when there is no such gift. */
    private JsonObject addToBill(JsonObject user, String presentId) {
        if (!gifts.containsKey(presentId)) {
            return null;
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("id", String.valueOf(nextBill.getAndIncrement()));
        bill.addProperty("status", "000");
        bill.addProperty("presentId", presentId);
        bill.addProperty("owner", phone(user));
        bill.addProperty("createdTime", now());
        bills(user).add(bill);
        return bill;
    }

    private static JsonObject data(JsonObject bill) {
        JsonObject data = new JsonObject();
        data.add("billId", bill.get("id"));
        return data;
    }

    private JsonObject billItem(JsonObject bill) {
        JsonObject item = new JsonObject();
        item.add("id", bill.get("id"));
        item.add("status", bill.get("status"));
        item.add("present", present(bill.get("presentId").getAsString()));
        JsonObject instance = new JsonObject();
        instance.add("telNumber", bill.get("owner"));
        item.add("instance", instance);
        return item;
    }

    /** Takes the gift's points and one from its stock; an already exchanged item just answers its id. */
    private synchronized Map<String, Object> exchange(JsonObject user, String billId) {
        JsonObject bill = bill(user, billId);
        if (bill == null) {
            return error("礼单中没有这件礼品");
        }
        if (!bill.get("status").getAsString().equals("000")) {
            return success("data", data(bill));
        }
        JsonObject gift = gifts.get(bill.get("presentId").getAsString());
        int cost = gift.get("point").getAsInt();
        if (gift.get("surplus").getAsInt() <= 0) {
            return error(gift.get("name").getAsString() + "库存不足，无法兑换");
        }
        if (points(user) < cost) {
            return error("积分不足，兑换" + gift.get("name").getAsString() + "需要" + cost + "积分");
        }
        server.addPoints(user, -cost, "兑换" + gift.get("name").getAsString());
        gift.addProperty("surplus", gift.get("surplus").getAsInt() - 1);
        List<JsonObject> sold = records.computeIfAbsent(gift.get("id").getAsString(), k -> new CopyOnWriteArrayList<>());
        JsonObject record = new JsonObject();
        record.addProperty("index", sold.size() + 1);
        record.addProperty("phone", phone(user));
        sold.add(record);
        bill.addProperty("status", "001");
        bill.addProperty("exchangeTime", now());
        return success("data", data(bill));
    }

    /** Deletes the listed items that are still waiting in the list ("000"). */
    private Object delete(JsonObject user, String ids) {
        List<JsonObject> gone = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject bill = bill(user, id.trim());
            if (bill != null && bill.get("status").getAsString().equals("000")) {
                gone.add(bill);
            }
        }
        if (gone.isEmpty()) {
            return error("没有可删除的礼品");
        }
        bills(user).removeAll(gone);
        return success(null, null);
    }

    private Object deliverTo(JsonObject user, PeacemetroServer.Call call) {
        JsonObject bill = bill(user, call.param("billid"));
        if (bill == null || bill.get("status").getAsString().equals("000")) {
            return error("订单不存在或尚未兑换");
        }
        for (String key : new String[]{"name", "phone", "address", "zipcode"}) {
            if (call.param(key).isEmpty()) {
                return error("收货信息不完整");
            }
        }
        bill.addProperty("name", call.param("name"));
        bill.addProperty("phone", call.param("phone"));
        bill.addProperty("address", call.param("address"));
        bill.addProperty("zipCode", call.param("zipcode"));
        if (bill.get("status").getAsString().equals("001")) {
            bill.addProperty("status", "002");
        }
        return success(null, null);
    }

    private Object order(JsonObject user, String id) {
        JsonObject bill = bill(user, id);
        if (bill == null) {
            return error("订单不存在");
        }
        JsonObject gift = gifts.get(bill.get("presentId").getAsString());
        JsonObject goods = new JsonObject();
        goods.add("image", gift.get("imgPath"));
        goods.add("name", gift.get("name"));
        goods.addProperty("point", gift.get("point").getAsInt());
        goods.addProperty("price", gift.get("price").getAsString());
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        for (String key : new String[]{"name", "phone", "address", "zipCode", "createdTime", "status",
                "expressCode", "expressNum", "comment", "shipTime"}) {
            data.add(key, bill.get(key));
        }
        if (!bill.has("shipTime")) {
            data.addProperty("shipTime", ""); // not shipped yet
        }
        return success("data", data);
    }

    /** Confirms receipt (or a coupon's use) of an exchanged item. */
    private Object confirmReceipt(JsonObject user, String id) {
        JsonObject bill = bill(user, id);
        if (bill == null || bill.get("status").getAsString().equals("000")) {
            return error("订单不存在或尚未兑换");
        }
        bill.addProperty("status", "007");
        bill.addProperty("receiptTime", now());
        return success(null, null);
    }
}
