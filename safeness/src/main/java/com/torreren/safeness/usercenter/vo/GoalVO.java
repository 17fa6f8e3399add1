/*
 * One points record from the P01 reply, filled by Gson from each array element.
 */
package com.torreren.safeness.usercenter.vo;

import com.torreren.library.base.BaseModel;

public class GoalVO extends BaseModel {
    public String pointId;
    public String featureName;
    public String pointValue;
    public String recordTime;
}
