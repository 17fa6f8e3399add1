/*
 * Shows each system message as a RowAdapter row, with its title above its content. The value on
 * the right is empty, which clears any text left in a recycled row.
 */
package com.torreren.safeness.usercenter.adapter;

import android.content.Context;

import com.torreren.safeness.usercenter.vo.MsgVO;

import java.util.ArrayList;

/**
 * System messages: title and content.
 */
public class MsgAdapter extends RowAdapter<MsgVO> {

    public MsgAdapter(Context context, ArrayList<MsgVO> messages) {
        super(context, messages);
    }

    @Override
    protected String[] texts(MsgVO message, int position) {
        return new String[]{message.title, message.content, ""};
    }
}
