/*
 * Holds one metro line's id and name, with its stations in order.
 */
package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

import java.util.List;

/**
 * 地铁线路, with its stations in order (B01 "lines").
 */
public class LineVO extends BaseModel {

    public String lineId;

    public String lineName;

    public List<StationVO> stations;
}
