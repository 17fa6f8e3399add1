/*
 * Holds three status-like strings and a list of Result groups, each Result holding its own list of
 * Station.
 */
package com.solvario.peacemetro.model.entity;

import java.util.List;

public class StationResponse {
    private String status;
    private String result;
    private String message;
    private List<Result> results;

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stations sit one level down: a caller walks each Result and then its getStations list.
     */
    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private List<Station> stations;

        public List<Station> getStations() {
            return stations;
        }
    }
}
