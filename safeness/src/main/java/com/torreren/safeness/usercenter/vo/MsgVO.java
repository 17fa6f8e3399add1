/*
 * Holds one system message's title and content as two public fields.
 */
package com.torreren.safeness.usercenter.vo;

import com.torreren.library.base.BaseModel;

/**
 * A system message: its title and content.
 */
public class MsgVO extends BaseModel {
    public String title;
    public String content;
}
