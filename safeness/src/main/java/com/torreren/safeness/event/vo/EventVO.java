package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

/* 事件表 */

public class EventVO extends BaseModel{

    /** 事件ID */
    public String eventId;

    /** 用户ID */
    public String userId;

    /** 用户类型 */
    public String userType;

    /** 昵称 */
    public String nickname;

    /**  出行车厢 */
    public String carId;

    /** 站点ID */
    public String stationId;

    /** 备注 */
    public String comment;

    /** 事件发生时间 */
    public String happenTime;

    /** 上报人 */
    public String reportPerson;

    /** 上报时间 */
    public String reportTime;

    /** 线路ID */
    public String lineId;

    /** 标题 */
    public String title;

    /** 状态 */
    public String status;

    /** 分类 classId */
    public String classId;

    /** 正文 content */
    public String content;

    /** 方向 */
    public String orientation;

    /** 警方回复 */
    public String policeReply;

    /** 备注1 */
    public String remark1;

    /** 事件来源 */
    public String eventSource;

    /** 备注2 */
    public String remark2;

    /** 工单号 */
    public String workOrder;

    /** 用户性别 */
    public String gender;

    /** 用户身份 */
    public String grade;

    /** 年龄 */
    public int Age;

    /** 附件数 */
    public String docCount;

    /** 附件 ID */
    public String docId;
}
