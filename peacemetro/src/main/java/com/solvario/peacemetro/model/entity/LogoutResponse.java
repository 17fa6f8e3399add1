/*
 * Carries only a status string, null until set.
 */
package com.solvario.peacemetro.model.entity;

public class LogoutResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
