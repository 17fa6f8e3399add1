/*
 * Holds a status string and a list of PointItem records, both null until set.
 */
package com.solvario.peacemetro.model.entity;

import java.util.List;

public class PointQueryResult {
    private String status;
    private List<PointItem> items;

    public String getStatus() {
        return status;
    }

    public List<PointItem> getItems() {
        return items;
    }
}
