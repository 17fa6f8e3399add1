/*
 * Keeps the session in a private SharedPreferences file named "session", with objects stored as
 * Gson JSON strings and the B01 basic data as raw JSON. Every method is static and reads the
 * preferences again on each call, so values are always current, but each getUser() or getRoutes()
 * returns a fresh object that must be saved back after a change. The location lives only in the
 * static LOCATION object, so it is 0.0, 0.0 at each process start until AppInitializer reports a
 * fix. Writes use apply(), which updates the in-memory preferences at once and the file later.
 */
package com.torreren.safeness.logic.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torreren.library.base.BaseApplication;
import com.torreren.library.util.NetworkUtils;
import com.torreren.safeness.model.basic.TrainInfoModel;
import com.torreren.safeness.model.home.CarriageServiceModel;
import com.torreren.safeness.model.user.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The one session store of the app (the code reaches parts of it through getUserManager(),
 * getStateManager(), getUserState(), getRouteManager(), getRouteCache(), getUserSession() and
 * getShareConfig(), which all answer this store). Kept in SharedPreferences: the logged-in user, the last login name, the
 * avatar address, the basic data of B01 (lines and stations, train info, share settings), the
 * saved routes and the current route. The location is kept in memory.
 */
public class SessionManager {

    /** A position on the map. */
    public static class Location {
        public double latitude;
        public double longitude;
    }

    private static final SessionManager INSTANCE = new SessionManager();
    private static final Gson GSON = new Gson();
    /**
     * This is the single shared position. getLocation() hands out this very object, so callers see
     * later updates, and a change made through it changes the session's location.
     */
    private static final Location LOCATION = new Location();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    // ----- sub-stores: all answer this one store

    public static SessionManager getUserManager() {
        // Like the other sub-store getters, returns the one INSTANCE; since every member is
        // static, it makes no difference which getter a caller uses.
        return INSTANCE;
    }

    public static SessionManager getStateManager() {
        return INSTANCE;
    }

    public static SessionManager getUserState() {
        return INSTANCE;
    }

    public static SessionManager getRouteManager() {
        return INSTANCE;
    }

    public static SessionManager getRouteCache() {
        return INSTANCE;
    }

    public static SessionManager getUserSession() {
        return INSTANCE;
    }

    public static SessionManager getShareConfig() {
        return INSTANCE;
    }

    // ----- user

    /** The logged-in user (with the last known location), or null. */
    public static UserModel getUser() {
        String json = prefs().getString("user", null);
        if (json == null) {
            return null;
        }
        // Gson builds a new UserModel from the saved JSON on each call, so changing it alters
        // nothing until saveUser() is called.
        UserModel user = GSON.fromJson(json, UserModel.class);
        // The position comes from the in-memory LOCATION, not from the saved JSON, and stays 0.0
        // until a fix arrives.
        user.latitude = LOCATION.latitude;
        user.longitude = LOCATION.longitude;
        return user;
    }

    public static UserModel getCurrentUser() {
        return getUser();
    }

    public static void saveUser(UserModel user) {
        SharedPreferences.Editor editor = prefs().edit().putString("user", GSON.toJson(user));
        // The login name is stored apart from the user so that it survives clearSession(); an
        // empty name leaves the previous one in place.
        if (!TextUtils.isEmpty(user.username)) {
            editor.putString("lastUsername", user.username);
        }
        editor.apply();
    }

    public static boolean isLoggedIn() {
        // True only when a user is saved and its userId is non-empty.
        return !TextUtils.isEmpty(getUserId());
    }

    public static String getUserId() {
        UserModel user = getUser();
        return user == null ? null : user.userId;
    }

    public static String getUserType() {
        UserModel user = getUser();
        return user == null ? null : user.userType;
    }

    public static String getLastUsername() {
        return prefs().getString("lastUsername", null);
    }

    public static String getHeadPortraitUrl() {
        return prefs().getString("headUrl", null);
    }

    public static void setHeadPortraitUrl(String url) {
        prefs().edit().putString("headUrl", url).apply();
    }

    public static void saveHeadUrl(String url) {
        setHeadPortraitUrl(url);
    }

    /** Nothing to mark: the screens that show the user read it from the session when they show or return. */
    public static void setChanged(boolean userChanged) {
    }

    public static void setUserChanged(boolean userChanged) {
        setChanged(userChanged);
    }

    /** Logout: forgets the user, the avatar and the routes; keeps the last login name. */
    public static void clearSession() {
        // lastUsername and basicData stay, so getLastUsername() and the basic-data lookups still
        // answer after logout.
        prefs().edit().remove("user").remove("headUrl").remove("routes").remove("currentRoute").apply();
    }

    // ----- location and phone

    public static Location getLocation() {
        return LOCATION;
    }

    public static void setLocation(double latitude, double longitude) {
        LOCATION.latitude = latitude;
        LOCATION.longitude = longitude;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        return NetworkUtils.getVosId(context);
    }

    // ----- basic data (B01)

    public static void saveBasicData(String json) {
        prefs().edit().putString("basicData", json).apply();
    }

    private static JSONObject basicData() {
        try {
            // A missing entry reads as "{}" and unparsable text becomes an empty object, so the
            // lookups below answer "" or null rather than throw.
            return new JSONObject(prefs().getString("basicData", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Line name and station name of a station, "" when the basic data lacks it. */
    public static String getSiteName(String lineId, String stationId) {
        JSONArray lines = basicData().optJSONArray("lines");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (!line.optString("lineId").equals(lineId)) {
                continue;
            }
            JSONArray stations = line.optJSONArray("stations");
            for (int j = 0; stations != null && j < stations.length(); j++) {
                if (stations.optJSONObject(j).optString("stationId").equals(stationId)) {
                    return line.optString("lineName") + stations.optJSONObject(j).optString("stationName");
                }
            }
        }
        return "";
    }

    /** The train of that group number on that line, or null. */
    public static TrainInfoModel queryTrainInfo(String trainGroup, String lineId) {
        JSONArray trains = basicData().optJSONArray("trainInfo");
        for (int i = 0; trains != null && i < trains.length(); i++) {
            JSONObject train = trains.optJSONObject(i);
            // Both fields are compared as strings, so a train matches only when its appTrainNo and
            // its lineId both match exactly.
            if (train.optString("appTrainNo").equals(trainGroup) && train.optString("lineId").equals(lineId)) {
                return GSON.fromJson(train.toString(), TrainInfoModel.class);
            }
        }
        return null;
    }

    public static String getShareUrl() {
        // optString gives "" when the basic data has no such key; the same holds for the share
        // text and the logo.
        return basicData().optString("url");
    }

    public static String getShareText() {
        return basicData().optString("shareTip");
    }

    public static String getShareImageUrl() {
        return basicData().optString("logo");
    }

    // ----- carriage-service routes

    /** The saved routes, a new list each call (never null). */
    public static List<CarriageServiceModel> getRoutes() {
        List<CarriageServiceModel> routes = GSON.fromJson(prefs().getString("routes", "[]"),
                new TypeToken<List<CarriageServiceModel>>() {
                }.getType());
        // Gson returns null for stored "null" text, so this fallback keeps the never-null promise.
        return routes == null ? new ArrayList<CarriageServiceModel>() : routes;
    }

    public static void saveRoutes(String json) {
        prefs().edit().putString("routes", json).apply();
    }

    public static List<CarriageServiceModel> getCarriageServices() {
        return getRoutes();
    }

    public static void saveCarriageServices(String json) {
        saveRoutes(json);
    }

    public static void addCarriageService(CarriageServiceModel model) {
        // Reads, appends and writes back: the new route goes last, duplicates are not checked, and
        // the whole list is rewritten as JSON.
        List<CarriageServiceModel> routes = getRoutes();
        routes.add(model);
        saveRoutes(GSON.toJson(routes));
    }

    public static CarriageServiceModel getCurrentRoute() {
        String json = prefs().getString("currentRoute", null);
        // null when no route was set, or after clearSession().
        return json == null ? null : GSON.fromJson(json, CarriageServiceModel.class);
    }

    public static void setCurrentRoute(CarriageServiceModel model) {
        prefs().edit().putString("currentRoute", GSON.toJson(model)).apply();
    }
}
