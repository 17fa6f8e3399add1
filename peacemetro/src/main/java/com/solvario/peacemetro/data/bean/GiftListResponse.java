/*
 * Gson-filled gift list answer with a status and the gifts, each null when absent.
 */
package com.solvario.peacemetro.data.bean;

import java.util.List;

public class GiftListResponse {
    private String status;
    private List<Gift> gifts;

    public String getStatus() {
        return status;
    }

    public List<Gift> getGifts() {
        return gifts;
    }
}
