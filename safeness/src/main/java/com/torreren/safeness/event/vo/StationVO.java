package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

/**
 * 地铁站点数据
 */

public class StationVO extends BaseModel{

    /** 线路ID */
    public String lineId;

    /** 站ID */
    public String stationId;

    /** 站中文名 */
    public String stationName;
}
