package com.solvario.peacemetro.util;

import android.content.Context;

/**
 * App-wide initialisation, run once from BaseApplication.onCreate: keeps the application context.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private Context context;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
