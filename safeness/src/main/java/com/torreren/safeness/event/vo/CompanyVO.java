package com.torreren.safeness.event.vo;

import com.torreren.library.base.BaseModel;

/**
 * 权限公司
 */

public class CompanyVO extends BaseModel{

    /** 公司 ID */
    public String coId;

    /** 公司名 */
    public String coName;
}
