/*
 * Gson-filled list of rule links; it stays null when the field is absent.
 */
package com.solvario.peacemetro.data.bean;

import java.util.List;

public class RuleListResponse {
    private List<RuleLink> rules;

    public List<RuleLink> getRules() {
        return rules;
    }
}
