/*
 * Wraps a status string and an ArrayList of NoticeItem, both null until filled.
 */
package com.solvario.peacemetro.model.bean;

import java.util.ArrayList;

public class NoticeListResponse {
    private String status;
    private ArrayList<NoticeItem> notices;

    public String getStatus() {
        return status;
    }

    public ArrayList<NoticeItem> getNotices() {
        return notices;
    }
}
