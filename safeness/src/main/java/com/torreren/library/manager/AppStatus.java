/*
 * Holds one eagerly created instance; setStatus takes a state value and discards it, so its calls
 * have no effect.
 */
package com.torreren.library.manager;

/**
 * Process state of the app: the splash reports 0 when the app starts normally; nothing in the app
 * reads the state, so it is not kept.
 */
public class AppStatus {

    private static final AppStatus INSTANCE = new AppStatus();

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    public void setStatus(int status) {
    }
}
