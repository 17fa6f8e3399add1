/*
 * Learning entry with id, name and url, filled by Gson and read-only.
 */
package com.solvario.peacemetro.data.model;

public class LearnItem {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
