/*
 * Wraps each service code in a static method that builds a string map of parameters and sends it
 * through a new SoapNetworkClient. The caller's callback is passed straight through, and no method
 * reads or changes the answer. Each method returns at once; results come only through the
 * callback. params pairs keys with values, and userParams adds the session's userId on top. A few
 * methods are aliases that forward to another. The session must hold the user before any
 * userParams call, because the id is read when the call is made.
 */
package com.torreren.safeness.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;
import com.torreren.safeness.model.user.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's account and service calls, each one service code of the SOAP service. Calls of a
 * logged-in user add "userId". An action that succeeds answers a data object (at least {}).
 *
 * <pre>
 * method                                       code  params                                   data answered
 * login(user, pwd)                             V01   username, password                       user object (UserModel fields; status "004" = disabled)
 * getUserInfo()                                V02   userId                                   user object
 * checkPhone(phone)                            V03   phone                                    {} if the phone is not registered yet
 * sendVerCode(phone) / sendVerifyCode(phone)   V04   phone                                    {} (the SMS code goes to the server console)
 * register(type, phone, pwd, code, ..., ...)   V07   registerType (1 staff, 2 volunteer, else partner), phone, password, verCode;
 *                                                    the last two: type 1 empNo, identityCard; partner realName, company
 *                                                                                             {} (new user)
 * checkVerifyCode(phone, code)                 V08   phone, verCode                           {}
 * resetPassword(username, newPwd)              V09   username, password (after V08)           {}
 * changePassword(old, new)                     V10   userId, oldPassword, password            {}
 * logout()                                     V11   userId                                   {}
 * updateUserInfo(user)                         V12   userId + the model's non-null text fields {}
 * queryDocUrl / getHeadPortrait / queryFileUrl F02   docId                                    {url}
 * checkUpdate() / checkVersion()               B02   -                                        {versionCode, version, desc, downloadUrl, updateTime}
 * getNewsUrl(newsId)                           B03   newsId                                   {url}
 * signIn(address, deviceId, remark, lat, lng)  S01   userId, address, deviceId, remark, latitude, longitude
 *                                                                                             text: points added
 * querySignRecords(monthStart, monthEnd)       S02   userId, startDate, endDate (yyyy-MM-dd)  [{rcSiginId, userId, siginTime, continuousSiginDay, remark1}]
 * signIn(route, lat, lng)                      S03   userId, startLineId, startStationId, endLineId, endStationId, carriageId,
 *                                                    durationTime, docid, latitude, longitude {ssid}
 * signOut(ssid)                                S04   userId, ssid                             {}
 * getBindCarriageService()                     S05   userId                                   the open shift (CarriageServiceModel fields), none: no data
 * getServiceTimes()                            S06   userId                                   {totalTime}
 * </pre>
 * Called directly elsewhere: B01 basic data, F01 upload (docs) -> {docId}, F03 documents, V05 staff
 * auth, V06 bind avatar (docId, userId), V14 nickname (username, nickname), V18 partner, E01-E04
 * events, G10 feedback, P01 points.
 */
public class AccountApi {

    /** Nothing to set up: the client reads its endpoint on every call. */
    public static void init() {
    }

    /**
     * Creates a fresh client for each request; nothing is kept between calls.
     */
    private static void call(String code, Map<String, String> params, SoapCallback callback) {
        SoapNetworkClient.create().request(code, params, callback);
    }

    /**
     * Reads the arguments as key, value, key, value: params("phone", p) gives {phone=p}. An odd
     * count throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its
     * later value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> userParams(String... pairs) {
        Map<String, String> map = params(pairs);
        // Put after the pairs, so it replaces any userId passed in as a pair.
        map.put("userId", SessionManager.getUserId());
        return map;
    }

    public static void login(String username, String password, SoapCallback callback) {
        // Uses params, not userParams, so no userId is added; the same holds for V03, V04, V08 and
        // V09.
        call("V01", params("username", username, "password", password), callback);
    }

    public static void getUserInfo(SoapCallback callback) {
        // userParams() with no pairs gives a map holding only userId.
        call("V02", userParams(), callback);
    }

    public static void checkPhone(String phone, SoapCallback callback) {
        call("V03", params("phone", phone), callback);
    }

    public static void sendVerCode(String phone, SoapCallback callback) {
        call("V04", params("phone", phone), callback);
    }

    /**
     * Forwards to sendVerCode; both send V04.
     */
    public static void sendVerifyCode(String phone, SoapCallback callback) {
        sendVerCode(phone, callback);
    }

    public static void register(int registerType, String phone, String password, String verCode,
                                String empNoOrRealName, String identityCardOrCompany, SoapCallback callback) {
        Map<String, String> map = params("registerType", String.valueOf(registerType), "phone", phone,
                "password", password, "verCode", verCode);
        // Type 1 sends empNo and identityCard, type 2 sends neither extra value, and every other
        // type sends realName and company. For example, type 3 with ("A", "B") adds realName=A and
        // company=B.
        if (registerType == 1) {
            map.put("empNo", empNoOrRealName);
            map.put("identityCard", identityCardOrCompany);
        } else if (registerType != 2) {
            map.put("realName", empNoOrRealName);
            map.put("company", identityCardOrCompany);
        }
        call("V07", map, callback);
    }

    public static void checkVerifyCode(String phone, String verCode, SoapCallback callback) {
        call("V08", params("phone", phone, "verCode", verCode), callback);
    }

    public static void resetPassword(String username, String password, SoapCallback callback) {
        // Sends no userId; the account is named by username.
        call("V09", params("username", username, "password", password), callback);
    }

    public static void changePassword(String oldPassword, String password, SoapCallback callback) {
        // The old and new passwords go together with the session userId in one V10 request.
        call("V10", userParams("oldPassword", oldPassword, "password", password), callback);
    }

    public static void logout(SoapCallback callback) {
        call("V11", userParams(), callback);
    }

    public static void updateUserInfo(UserModel user, SoapCallback callback) {
        Map<String, String> map = userParams();
        // Gson turns the model into a JSON tree. By Gson's default, null fields are left out of
        // it, so they never reach the map.
        JsonObject fields = new Gson().toJsonTree(user).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            // Only string values are copied; numbers, booleans, arrays and objects in the model
            // are skipped. A string userId in the model replaces the session's id that userParams
            // put in.
            if (field.getValue().isJsonPrimitive() && field.getValue().getAsJsonPrimitive().isString()) {
                map.put(field.getKey(), field.getValue().getAsString());
            }
        }
        call("V12", map, callback);
    }

    public static void queryDocUrl(String docId, SoapCallback callback) {
        call("F02", params("docId", docId), callback);
    }

    public static void getHeadPortrait(String docId, SoapCallback callback) {
        // Alias of queryDocUrl; it sends F02.
        queryDocUrl(docId, callback);
    }

    public static void queryFileUrl(String docId, SoapCallback callback) {
        // Another alias of queryDocUrl, making the same F02 request.
        queryDocUrl(docId, callback);
    }

    public static void checkUpdate(SoapCallback callback) {
        call("B02", params(), callback);
    }

    public static void checkVersion(SoapCallback callback) {
        // Alias of checkUpdate; B02 is sent with an empty parameter map.
        checkUpdate(callback);
    }

    public static void getNewsUrl(String newsId, SoapCallback callback) {
        call("B03", params("newsId", newsId), callback);
    }

    public static void signIn(String address, String deviceId, String remark, double latitude, double longitude,
                              SoapCallback callback) {
        // Coordinates are sent as String.valueOf(double): 31.23 becomes "31.23", and a whole 121.0
        // becomes "121.0".
        call("S01", userParams("address", address, "deviceId", deviceId, "remark", remark,
                "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude)), callback);
    }

    /**
     * The dates are passed through unchanged; formatting them is up to the caller.
     */
    public static void querySignRecords(String monthStart, String monthEnd, SoapCallback callback) {
        call("S02", userParams("startDate", monthStart, "endDate", monthEnd), callback);
    }

    /**
     * Overload for route service. Every value comes from the route model as it stands, and a null
     * field goes into the map as a null value.
     */
    public static void signIn(CarriageServiceModel route, double latitude, double longitude, SoapCallback callback) {
        call("S03", userParams("startLineId", route.startLineId, "startStationId", route.startStationId,
                "endLineId", route.endLineId, "endStationId", route.endStationId, "carriageId", route.carriageId,
                "durationTime", route.durationTime, "docid", route.docid,
                "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude)), callback);
    }

    public static void signOut(String ssid, SoapCallback callback) {
        // The ssid is the one S03 answered; it names the shift to close.
        call("S04", userParams("ssid", ssid), callback);
    }

    public static void getBindCarriageService(SoapCallback callback) {
        // Takes no arguments besides the session user; the open shift, if any, arrives in the
        // callback.
        call("S05", userParams(), callback);
    }

    public static void getServiceTimes(SoapCallback callback) {
        call("S06", userParams(), callback);
    }
}
