package com.torreren.library.manager;

/**
 * Process state of the app: the splash sets 0 when the app starts normally.
 */
public class AppStatus {

    private static final AppStatus INSTANCE = new AppStatus();
    private int status = -1;

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
