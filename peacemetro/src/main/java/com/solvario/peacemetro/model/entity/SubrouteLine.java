/*
 * Holds a line's name and id as strings, readable only through getters.
 */
package com.solvario.peacemetro.model.entity;

public class SubrouteLine {
    private String name;
    /** Id of the line, handed back by the line picker so that the station pickers can list it. */
    private String lineId;

    public String getName() {
        return name;
    }

    public String getLineId() {
        return lineId;
    }
}
