/*
 * Part of the replacement backend for peacemetro (stubs/): accounts. SMS codes (printed on the console, one per
 * phone, with an expiry), registration with an SMS code or an invitation code (seed "invitationCodes"), login
 * (password checked; answers a new session uuid and the volunteer with its review status) and password reset
 * (InfoApi login/getVerifyCode/register/requestVerificationCode/resetPassword, RegisterApi.register).
 * The seed "volunteers" are registered at start.
 */
package stubs.peacemetro;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {

    /** How long an SMS code stays valid. */
    public static volatile long codeLifetimeMillis = 5 * 60 * 1000;

    static final String CODE_WRONG = "短信验证码不正确或者已过期";

    private final PeacemetroServer server;
    private final SecureRandom random = new SecureRandom();
    /** Phone number to its last SMS code: {"code": "123456", "expires": millis}. */
    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>();

    public AccountRoutes(PeacemetroServer server) {
        this.server = server;
        for (JsonElement volunteer : server.seed.getAsJsonArray("volunteers")) {
            JsonObject user = volunteer.getAsJsonObject().deepCopy();
            server.users.put(user.get("phone").getAsString(), user);
        }
        server.route("InfoApi", "login", this::login);
        server.route("InfoApi", "getVerifyCode", call -> sendCode(call, false));
        server.route("InfoApi", "requestVerificationCode", call -> sendCode(call, true));
        server.route("InfoApi", "register", call -> register(call, checkCode(call.param("phone"), call.param("code"))));
        server.route("RegisterApi", "register", call -> register(call, invitationValid(call.param("inviteCode"))));
        server.route("InfoApi", "resetPassword", this::resetPassword);
    }

    private static Map<String, Object> answer(boolean success, String message) {
        return PeacemetroServer.answer(success ? "success" : "error", message);
    }

    private Object login(PeacemetroServer.Call call) {
        JsonObject user = server.users.get(call.param("username"));
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            return answer(false, "用户名或密码错误");
        }
        String uuid = UUID.randomUUID().toString();
        user.addProperty("uuid", uuid);
        server.sessions.put(uuid, call.param("username"));
        JsonObject volunteer = user.deepCopy();
        volunteer.remove("password");
        volunteer.addProperty("username", user.get("phone").getAsString());
        volunteer.addProperty("point", String.valueOf(PeacemetroServer.points(user)));
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.add("volunteer", volunteer);
        Map<String, Object> answer = answer(true, "登录成功");
        answer.put("data", data);
        return answer;
    }

    /** A registration code goes only to a new phone, a reset code only to a registered one. */
    private Object sendCode(PeacemetroServer.Call call, boolean forReset) {
        String phone = call.param("phone");
        if (phone.length() != 11) {
            return answer(false, "手机号码不正确");
        }
        if (server.users.containsKey(phone) != forReset) {
            return answer(false, forReset ? "该手机号尚未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("expires", System.currentTimeMillis() + codeLifetimeMillis);
        codes.put(phone, entry);
        System.out.println("[SMS to " + phone + "] 您的验证码是 " + code);
        return answer(true, "短信已发送");
    }

    /** True if the phone's last code is this one and not yet expired; a code is used once. */
    private boolean checkCode(String phone, String code) {
        JsonObject entry = codes.get(phone);
        if (entry == null || !entry.get("code").getAsString().equals(code)
                || entry.get("expires").getAsLong() < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private boolean invitationValid(String inviteCode) {
        for (JsonElement code : server.seed.getAsJsonArray("invitationCodes")) {
            if (code.getAsString().equals(inviteCode)) {
                return true;
            }
        }
        return false;
    }

    private synchronized Object register(PeacemetroServer.Call call, boolean codeValid) {
        String phone = call.param("phone");
        String password = call.param("password");
        if (server.users.containsKey(phone)) {
            return answer(false, "该手机号已注册");
        }
        if (!codeValid) {
            return answer(false, CODE_WRONG);
        }
        if (phone.length() != 11 || password.length() < 6 || password.length() > 20) {
            return answer(false, "手机号或密码格式不正确");
        }
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("status", "");
        user.addProperty("points", 0);
        user.addProperty("verifyStatus", "");
        server.users.put(phone, user);
        return answer(true, "注册成功");
    }

    private Object resetPassword(PeacemetroServer.Call call) {
        String phone = call.param("phone");
        JsonObject user = server.users.get(phone);
        if (user == null) {
            return answer(false, "该手机号尚未注册");
        }
        if (!checkCode(phone, call.param("code"))) {
            return answer(false, CODE_WRONG);
        }
        String password = call.param("password");
        if (password.length() < 6 || password.length() > 20) {
            return answer(false, "密码设置请大于等于6位");
        }
        user.addProperty("password", password);
        return answer(true, "修改成功");
    }
}
