/*
 * Points answer with a status and a PointsInfo content, each null when absent.
 */
package com.solvario.peacemetro.data.bean;

public class PointsResponse {
    private String status;
    private PointsInfo content;

    public String getStatus() {
        return status;
    }

    public PointsInfo getContent() {
        return content;
    }
}
