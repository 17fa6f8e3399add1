/*
 * Holds a station's code and name as two strings with getters only.
 */
package com.solvario.peacemetro.model.entity;

public class Station {
    private String stationCode;
    private String stationName;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }
}
