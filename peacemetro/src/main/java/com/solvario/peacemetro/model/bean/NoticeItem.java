/*
 * Holds one notice as four strings: type, title, content and time; the time is kept as text and
 * never parsed here.
 */
package com.solvario.peacemetro.model.bean;

public class NoticeItem {
    private String type;
    private String title;
    private String content;
    private String time;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
