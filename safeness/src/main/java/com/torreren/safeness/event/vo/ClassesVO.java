package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

/**
 * 事件大类-小类
 */

public class ClassesVO extends BaseModel{

    /** 父ID */
    public String parentId;

    /** 分类ID */
    public String classId;

    /** 分类名称 */
    public String className;

    /** 分类排序 */
    public String sort;

    /** 最后一层 */
    public String lastClassId;

    /** 备注2 */
    public String remark2;
}
