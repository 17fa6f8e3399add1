/*
 * Gson-filled line with id, name and stations; getName and getLineName return the same field.
 */
package com.solvario.peacemetro.data.bean;

import java.util.ArrayList;

public class Line {
    private String lineId;
    private String lineName;
    private ArrayList<StationInfo> stations;

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getName() {
        return lineName;
    }

    public ArrayList<StationInfo> getStations() {
        return stations;
    }
}
