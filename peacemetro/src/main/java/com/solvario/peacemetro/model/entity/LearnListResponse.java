/*
 * Holds a result, a message and a list of LearnItem entries, with two getters for that one list.
 */
package com.solvario.peacemetro.model.entity;

import com.solvario.peacemetro.data.model.LearnItem;

import java.util.List;

public class LearnListResponse {
    private String result;
    private String message;
    private List<LearnItem> items;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<LearnItem> getItems() {
        return items;
    }

    /**
     * Alias of getItems; both return the same list object.
     */
    public List<LearnItem> getList() {
        return items;
    }
}
