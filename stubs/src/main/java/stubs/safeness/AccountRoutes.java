/*
 * Part of the replacement backend for the safeness app (see SafenessServer): accounts and documents. V03 phone check,
 * V04 SMS code (printed to the console, good for 5 minutes and for one use), V07 registration of the three kinds,
 * V01 login (checks the password; a disabled account, status "004", still answers its record for the app to refuse),
 * V02 user info, V08 code check before V09 password reset, V10 password change, V12 user info update, V14 nickname,
 * F01 document upload (one docId per upload, into server.docs), F02 a document's address, V06 avatar binding; and over
 * plain HTTP the documents themselves at <endpoint>doc/<docId>/<index>.
 */
package stubs.safeness;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.HttpParts;
import stubs.safeness.SafenessServer.Call;
import stubs.safeness.SafenessServer.Reply;

public class AccountRoutes {

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /** Fields a user may change with V12. */
    private static final List<String> EDITABLE = Arrays.asList("nickname", "gender", "birthdate", "address",
            "email", "qq", "wechat", "remark2", "remark3", "department", "company");

    private final SafenessServer server;
    private final SecureRandom random = new SecureRandom();
    /** Phone -> [code, expiry time]. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Phones whose owner proved the code for a reset (V08), until when. */
    private final Map<String, Long> verified = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final AtomicInteger nextDocId = new AtomicInteger(1);

    public AccountRoutes(SafenessServer server) {
        this.server = server;
        server.route("V03", call -> {
            String phone = call.param("phone");
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail("002", "手机号码格式不正确");
            }
            return server.users.containsKey(phone) ? Reply.fail("003", "该手机号已注册") : Reply.ok(new JsonObject());
        });
        server.route("V04", call -> {
            String phone = call.param("phone");
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail("002", "手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
            System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "，5分钟内有效。");
            return Reply.ok(new JsonObject());
        });
        server.route("V07", this::register);
        server.route("V01", call -> {
            JsonObject user = server.users.get(call.param("username"));
            if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
                return Reply.fail("002", "用户名或密码错误");
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return Reply.ok(publicRecord(user));
        });
        server.route("V02", call -> server.withUser(call, user -> Reply.ok(publicRecord(user))));
        server.route("V08", call -> {
            String phone = call.param("phone");
            if (!server.users.containsKey(phone)) {
                return Reply.fail("002", "该手机号未注册");
            }
            String wrong = useCode(phone, call.param("verCode"));
            if (wrong != null) {
                return Reply.fail("002", wrong);
            }
            verified.put(phone, System.currentTimeMillis() + CODE_LIFETIME_MS);
            return Reply.ok(new JsonObject());
        });
        server.route("V09", call -> {
            String phone = call.param("username");
            Long until = verified.remove(phone);
            JsonObject user = server.users.get(phone);
            if (user == null || until == null || until < System.currentTimeMillis()) {
                return Reply.fail("002", "请先验证手机号");
            }
            return setPassword(user, call.param("password"));
        });
        server.route("V10", call -> server.withUser(call, user -> {
            if (!user.get("password").getAsString().equals(call.param("oldPassword"))) {
                return Reply.fail("002", "原密码错误");
            }
            return setPassword(user, call.param("password"));
        }));
        server.route("V12", call -> server.withUser(call, user -> {
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                if (EDITABLE.contains(field.getKey()) && field.getValue() != null) {
                    user.addProperty(field.getKey(), field.getValue());
                }
            }
            return Reply.ok(new JsonObject());
        }));
        server.route("V14", call -> {
            JsonObject user = server.users.get(call.param("username"));
            if (user == null) {
                return Reply.fail("002", "用户不存在");
            }
            if (call.param("nickname").isEmpty()) {
                return Reply.fail("002", "请输入昵称");
            }
            user.addProperty("nickname", call.param("nickname"));
            return Reply.ok(new JsonObject());
        });
        server.route("F01", call -> {
            if (call.docs.isEmpty()) {
                return Reply.fail("002", "没有上传文件");
            }
            JsonArray files = new JsonArray();
            for (JsonObject doc : call.docs) {
                Base64.getDecoder().decode(doc.get("base64").getAsString());
                files.add(doc);
            }
            String docId = "D" + nextDocId.getAndIncrement();
            server.docs.put(docId, files);
            JsonObject data = new JsonObject();
            data.addProperty("docId", docId);
            return Reply.ok(data);
        });
        server.route("F02", call -> {
            String docId = call.param("docId");
            if (docId.isEmpty()) {
                return Reply.ok(null);
            }
            if (!server.docs.containsKey(docId)) {
                return Reply.fail("002", "文件不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", server.endpoint() + "doc/" + docId + "/0");
            return Reply.ok(data);
        });
        server.route("V06", call -> {
            JsonObject user = server.userById(call.param("userId"));
            if (user == null || !server.docs.containsKey(call.param("docId"))) {
                return Reply.fail("002", user == null ? "用户不存在" : "文件不存在");
            }
            user.addProperty("headPortrait", call.param("docId"));
            return Reply.ok(new JsonObject());
        });
        server.page("/mvp/doc/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            JsonArray files = parts.length == 5 ? server.docs.get(parts[3]) : null;
            int index = files == null ? -1 : Integer.parseInt(parts[4]);
            if (index < 0 || index >= files.size()) {
                HttpParts.reply(exchange, 404, "{}");
                return;
            }
            JsonObject file = files.get(index).getAsJsonObject();
            HttpParts.send(exchange, 200, "mp4".equals(file.get("extName").getAsString()) ? "video/mp4" : "image/jpeg",
                    Base64.getDecoder().decode(file.get("base64").getAsString()));
        });
    }

    /** V07: a phone not yet registered, its SMS code, a password, and per kind its fields. */
    private Reply register(Call call) {
        String phone = call.param("phone");
        if (server.users.containsKey(phone)) {
            return Reply.fail("003", "该手机号已注册");
        }
        if (call.param("password").isEmpty()) {
            return Reply.fail("002", "请输入密码");
        }
        String wrong = useCode(phone, call.param("verCode"));
        if (wrong != null) {
            return Reply.fail("002", wrong);
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(nextUserId.getAndIncrement()));
        user.addProperty("username", phone);
        user.addProperty("phone", phone);
        user.addProperty("password", call.param("password"));
        user.addProperty("nickname", "");
        user.addProperty("status", "001");
        user.addProperty("points", "0");
        user.addProperty("levelName", "");
        String type = call.param("registerType");
        if ("1".equals(type)) {
            user.addProperty("userType", "员工");
            user.addProperty("empNo", call.param("empNo"));
            user.addProperty("identityCard", call.param("identityCard"));
        } else if ("2".equals(type)) {
            user.addProperty("userType", "社会");
        } else {
            user.addProperty("userType", "合作伙伴");
            user.addProperty("realName", call.param("realName"));
            user.addProperty("company", call.param("company"));
        }
        server.users.put(phone, user);
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.get("userId").getAsString());
        return Reply.ok(data);
    }

    /** Checks and uses up the phone's SMS code; the reason it fails, or null. */
    private String useCode(String phone, String code) {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return Long.parseLong(sent[1]) < System.currentTimeMillis() ? "验证码已过期" : null;
    }

    private static Reply setPassword(JsonObject user, String password) {
        if (password.isEmpty()) {
            return Reply.fail("002", "请输入密码");
        }
        user.addProperty("password", password);
        return Reply.ok(new JsonObject());
    }

    /** The user's record as the app reads it: everything but the password. */
    private static JsonObject publicRecord(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
