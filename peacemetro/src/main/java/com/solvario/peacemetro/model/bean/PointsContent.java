/*
 * Holds three point figures as strings; any arithmetic needs the caller to parse them first.
 */
package com.solvario.peacemetro.model.bean;

public class PointsContent {
    private String totalPoints;
    private String points;
    private String score;

    public String getTotalPoints() {
        return totalPoints;
    }

    public String getPoints() {
        return points;
    }

    public String getScore() {
        return score;
    }
}
