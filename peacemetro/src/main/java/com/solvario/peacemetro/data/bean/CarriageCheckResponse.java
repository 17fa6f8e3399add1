/*
 * Gson-filled answer of the carriage number check; content stays null when absent.
 */
package com.solvario.peacemetro.data.bean;

public class CarriageCheckResponse {
    private String content;

    public String getContent() {
        return content;
    }
}
