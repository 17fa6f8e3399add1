/*
 * Holds the points balance as Gson gives it: a string, not a number.
 */
package com.solvario.peacemetro.data.bean;

public class PointsInfo {
    private String points;

    public String getPoints() {
        return points;
    }
}
