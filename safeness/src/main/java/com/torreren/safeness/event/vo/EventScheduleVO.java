package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

/**
 * 事件进度数据
 */

public class EventScheduleVO extends BaseModel{

    /** 进度ID */
    public String traceId;

    /** 事件ID */
    public String eventId;

    /** 处理时间 */
    public String handleTime;

    /** 处理单位 */
    public String handleUnit;

    /** 内容 */
    public String content;

    /** 处理人 handlerId */
    public String handlerId;

    /** 处理状态 */
    public String traceStatus;

}
