package com.torreren.safeness.usercenter.vo;

import com.torreren.library.base.BaseModel;
import com.torreren.library.util.StringUtils;

public class RankVO extends BaseModel {
    // 排名顺序
    public int rank;
    // 用户名称
    public String NICKNAME;
    // 分数
    public String points;
    // 学习数量
    public String act_count;
    // 学习注册率
    public String reg_count;
    // 注册率
    public String rate;
    // 注册率详情
    public String aa;
    public String ext1;
    // 用户类型
    public String USER_TYPE;

    //根据规则确定用户姓名与编号
    public String getName(){
        // NICKNAME wins, then ext1, then an empty string.
        if(StringUtils.isEmpty(NICKNAME)&&StringUtils.isEmpty(ext1)){
            return "";
        }else if(StringUtils.isEmpty(NICKNAME))
           return ext1;
        else {
            return NICKNAME;
        }
    }

    //根据规则确定用户积分与注册率
    public String getPoint(){
        // Points win and show as "120积分". Without points it shows rate and aa as "注册率：85%
        // (17/20)". It returns empty only when points, rate and aa are all empty.
        if(StringUtils.isEmpty(points)&&StringUtils.isEmpty(rate)&&StringUtils.isEmpty(aa)){
            return "";
        }else if(StringUtils.isEmpty(points)){
            return "注册率："+rate+" ("+aa+")";
        }else {
            return points+"积分";
        }
    }
}
