/*
 * Feeds RowAdapter one point record per row: the feature name as the title, the record time under
 * it and the point value on the right.
 */
package com.torreren.safeness.usercenter.adapter;

import android.content.Context;

import com.torreren.safeness.usercenter.vo.GoalVO;

import java.util.ArrayList;

/**
 * Point records: what the points were for, when, and how many.
 */
public class GoalAdapter extends RowAdapter<GoalVO> {

    public GoalAdapter(Context context, ArrayList<GoalVO> goals) {
        super(context, goals);
    }

    @Override
    protected String[] texts(GoalVO goal, int position) {
        return new String[]{goal.featureName, goal.recordTime, goal.pointValue};
    }
}
