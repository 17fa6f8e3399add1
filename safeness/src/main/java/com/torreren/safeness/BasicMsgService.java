/*
 * Fetches basic reference data with SOAP request "B01", once per start command. The raw response
 * text goes to SessionManager, and three JSON arrays are parsed with Gson into the matching
 * AppApplication lists. The service stops itself after success or failure, so it lives only for
 * one request.
 */
package com.torreren.safeness;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.event.vo.ClassesVO;
import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.model.basic.NextStationsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicMsgService extends Service {

    /**
     * One Gson instance, shared by all three save methods.
     */
    private Gson gson = new Gson();

    public static void start(Context context) {
        // Each call reaches onStartCommand and sends a new request, even if an earlier one is
        // still pending.
        context.startService(new Intent(context, BasicMsgService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestBasicData();
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestBasicData() {
        Map<String, String> map = new HashMap<>();
        map.put("basicType", "");
        SoapNetworkClient.create().request("B01", map, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                // On failure the message is shown as a toast and the lists are left as they were
                // before.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                stopSelf();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A null response stores nothing, but the service still stops.
                if (response != null) {
                    String s = response.toString();
                    // 保存基础数据
                    if (!TextUtils.isEmpty(s)) {
                        SessionManager.getInstance().saveBasicData(s);
                    }
                    // Each array replaces the matching list on AppApplication. An empty or
                    // missing array stores an empty list.
                    JSONArray eventClasses = response.optJSONArray("eventClasses");
                    saveClasses(eventClasses);
                    JSONArray lines = response.optJSONArray("lines");
                    saveLines(lines);
                    JSONArray nextStations = response.optJSONArray("nextStations");
                    saveNextStations(nextStations);
                }
                stopSelf();
            }
        });
    }

    /**
     * 下一站点
     */
    private void saveNextStations(JSONArray response) {
        List<NextStationsModel> modes = new ArrayList<>();
        // The null check in the loop condition turns a missing array into an empty list. Each
        // element is read as its string form and parsed with Gson.
        for (int i = 0; response != null && i < response.length(); i++) {
            String jo = response.optString(i);
            NextStationsModel ele = gson.fromJson(jo, NextStationsModel.class);
            modes.add(ele);
        }
        // Replaces any earlier list on the application.
        AppApplication.getInstance().setNextStations(modes);
    }

    private void saveClasses(JSONArray response) {
        List<ClassesVO> modes = new ArrayList<>();
        for (int i = 0; response != null && i < response.length(); i++) {
            String jo = response.optString(i);
            ClassesVO ele = gson.fromJson(jo, ClassesVO.class);
            // Prints each parsed class's sort and remark2 to standard output.
            System.out.println(ele.sort + " " + ele.remark2);
            modes.add(ele);
        }
        AppApplication.getInstance().setClasses(modes);
    }

    /**
     * 线路
     */
    private void saveLines(JSONArray response) {
        List<LineVO> modes = new ArrayList<>();
        for (int i = 0; response != null && i < response.length(); i++) {
            String jo = response.optString(i);
            LineVO ele = gson.fromJson(jo, LineVO.class);
            modes.add(ele);
        }
        // Stores the parsed lines. After this, getLineNames can build its array.
        AppApplication.getInstance().setLines(modes);
    }

}
