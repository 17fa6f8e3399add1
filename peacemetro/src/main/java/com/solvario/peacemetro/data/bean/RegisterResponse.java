/*
 * Gson-filled registration answer with status and message strings.
 */
package com.solvario.peacemetro.data.bean;

public class RegisterResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
