/*
 * Gson-filled answer of an event report, holding only its status string.
 */
package com.solvario.peacemetro.data.bean;

public class EventReportResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
