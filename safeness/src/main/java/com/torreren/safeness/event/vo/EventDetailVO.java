package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件详情数据
 */

public class EventDetailVO extends BaseModel{

    /** 事件ID */
    public String eventId;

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
    public String Age;

    /** 附件数 */
    public String docCount;

    /** 附件 ID */
    public String docId;

    /** 附件 */
    public ArrayList<FileVO> files = new ArrayList<>();

    /**
     * 补充数据
     */
    public List<String> eventSupplements = new ArrayList<>();


    /**
     * Non-static inner class. Each instance keeps a reference to its enclosing EventDetailVO and
     * can only be built through one, as in detail.new FileVO(). The files list holds entries of
     * this type, each with url, extName and fileSize as strings.
     */
    public class FileVO extends BaseModel{

        /** 文件地址 */
        public String url;

        /** 扩展名 */
        public String extName;

        /** 文件大小 */
        public String fileSize;
    }
}
