/*
 * Provides one eagerly built instance through getInstance, whose init accepts a Context.
 */
package com.solvario.peacemetro.util;

import android.content.Context;

/**
 * App-wide initialisation, run once from BaseApplication.onCreate. Nothing in the app reads state
 * from it, so there is nothing to set up.
 */
public class AppInitializer {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
