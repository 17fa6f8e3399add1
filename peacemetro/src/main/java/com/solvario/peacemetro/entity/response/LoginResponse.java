/*
 * Login answer with status and message, plus a data part holding the session uuid and the
 * Volunteer.
 */
package com.solvario.peacemetro.entity.response;

import com.solvario.peacemetro.model.bean.Volunteer;

public class LoginResponse {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static, so Gson can build it without an enclosing LoginResponse instance.
     */
    public static class Data {
        private String uuid;
        private Volunteer volunteer;

        public String getUuid() {
            return uuid;
        }

        public Volunteer getVolunteer() {
            return volunteer;
        }
    }
}
