/*
 * Wraps a single code string with a getter; it is null until set.
 */
package com.solvario.peacemetro.model.response;

public class StatusResponse {
    private String code;

    public String getCode() {
        return code;
    }
}
