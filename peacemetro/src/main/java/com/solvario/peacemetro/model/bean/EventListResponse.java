/*
 * Wraps a status string and an ArrayList of EventItem; nothing here sets either, so both are null
 * until filled.
 */
package com.solvario.peacemetro.model.bean;

import java.util.ArrayList;

public class EventListResponse {
    private String status;
    private ArrayList<EventItem> events;

    public String getStatus() {
        return status;
    }

    public ArrayList<EventItem> getEvents() {
        return events;
    }
}
