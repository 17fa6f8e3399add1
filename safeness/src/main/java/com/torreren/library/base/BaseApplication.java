/*
 * Stores the running Application in a static field during onCreate, so getInstance returns it from
 * then on and null before onCreate has run.
 */
package com.torreren.library.base;

import android.app.Application;

/**
 * Application base: keeps the running instance for code that has no Context at hand.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
