/*
 * Plain data holder for one entry with a time, a name, text content and a list of strings.
 */
package com.torreren.safeness.usercenter.vo;

import com.torreren.library.base.BaseModel;

import java.util.ArrayList;

public class GoodIdeaVO extends BaseModel {

    public String time;
    public String name;
    public String content;

    public ArrayList<String> urls;

}
