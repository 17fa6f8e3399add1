/*
 * Shows each learning material as a RowAdapter row, with its name as the title and its content
 * below.
 */
package com.torreren.safeness.usercenter.adapter;

import android.content.Context;

import com.torreren.safeness.usercenter.vo.LearnMaterialVO;

import java.util.ArrayList;

/**
 * Learning materials: name and content.
 */
public class LearnMaterialAdapter extends RowAdapter<LearnMaterialVO> {

    public LearnMaterialAdapter(Context context, ArrayList<LearnMaterialVO> materials) {
        super(context, materials);
    }

    @Override
    protected String[] texts(LearnMaterialVO material, int position) {
        // The empty value clears any right-hand text that a recycled row may still hold.
        return new String[]{material.name, material.content, ""};
    }
}
