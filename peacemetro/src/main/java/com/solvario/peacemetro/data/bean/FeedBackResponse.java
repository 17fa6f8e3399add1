/*
 * Gson-filled feedback answer with status and message strings, each null when absent.
 */
package com.solvario.peacemetro.data.bean;

public class FeedBackResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
