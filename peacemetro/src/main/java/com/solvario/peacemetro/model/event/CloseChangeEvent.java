/*
 * Only the constructor sets lineName, and no setter exists.
 */
package com.solvario.peacemetro.model.event;

/** Posted when a frequent line was picked for the profile change, with the line's name. */
public class CloseChangeEvent {
    private String lineName;

    public CloseChangeEvent(String lineName) {
        this.lineName = lineName;
    }

    public String getLineName() {
        return lineName;
    }
}
