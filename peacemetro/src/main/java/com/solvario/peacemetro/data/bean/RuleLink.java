/*
 * Name and url of one rule page, as Gson reads them.
 */
package com.solvario.peacemetro.data.bean;

public class RuleLink {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
