package com.solvario.peacemetro.model.bean;

public class NoticeItem {
    private String type;

    public String getType() {
        return type;
    }
}
