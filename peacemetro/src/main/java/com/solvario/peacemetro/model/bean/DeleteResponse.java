/*
 * Holds a status and a message as read-only strings; nothing here sets them.
 */
package com.solvario.peacemetro.model.bean;

public class DeleteResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
