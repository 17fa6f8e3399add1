/*
 * One station of a Line, with code and name filled by Gson.
 */
package com.solvario.peacemetro.data.bean;

public class StationInfo {
    private String stationCode;
    private String stationName;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }
}
