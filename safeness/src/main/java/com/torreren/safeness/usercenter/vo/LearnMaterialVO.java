/*
 * Plain data holder for one item with a name and content text.
 */
package com.torreren.safeness.usercenter.vo;

import com.torreren.library.base.BaseModel;

public class LearnMaterialVO extends BaseModel {

    public String name;
    public String content;
}
