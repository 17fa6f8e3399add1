/*
 * Holds a status, a message and a list of SubrouteLine entries; nothing sets them here, so each is
 * null until filled.
 */
package com.solvario.peacemetro.model.entity;

import java.util.List;

public class SubrouteLinesResponse {
    private String status;
    private String message;
    private List<SubrouteLine> subrouteLines;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SubrouteLine> getSubrouteLines() {
        return subrouteLines;
    }
}
