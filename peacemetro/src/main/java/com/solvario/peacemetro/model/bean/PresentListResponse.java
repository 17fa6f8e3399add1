/*
 * Wraps a status string and an ArrayList of BillItem, both null until filled.
 */
package com.solvario.peacemetro.model.bean;

import java.util.ArrayList;

public class PresentListResponse {
    private String status;
    private ArrayList<BillItem> items;

    public String getStatus() {
        return status;
    }

    public ArrayList<BillItem> getItems() {
        return items;
    }
}
