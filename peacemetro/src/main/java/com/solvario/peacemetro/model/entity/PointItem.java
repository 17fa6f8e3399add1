/*
 * Holds a date, a points figure and a reason, all strings, so the points value needs parsing
 * before any sum.
 */
package com.solvario.peacemetro.model.entity;

/** One point record (as the server keeps it). */
public class PointItem {
    private String date;
    private String points;
    private String reason;

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }

    public String getReason() {
        return reason;
    }
}
