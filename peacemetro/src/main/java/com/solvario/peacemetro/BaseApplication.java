/*
 * Sets up the process once at start, running AppInitializer with the application context and then
 * JPush. It also builds the Retrofit adapters that every screen gets in BaseActivity.onCreate.
 */
package com.solvario.peacemetro;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.solvario.peacemetro.util.AppInitializer;
import retrofit.converter.GsonConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Application for whole project
 */
public class BaseApplication extends Application {

    private String token = null;

    public RestAdapter createRestAdapter() {
        Gson gson = new GsonBuilder()
                .create();

        // Each call builds a new adapter, OkHttp client and Gson converter. The endpoint comes
        // from system property peacemetro.endpoint, or the built-in default when that property is
        // unset. Each interface path is appended to it, for example endpoint plus /InfoApi/login.
        // Nothing is logged.
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("peacemetro.endpoint", "http://api.service.example:8080/volunteer/mobile"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new GsonConverter(gson))
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(getApplicationContext());

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }
}
