/*
 * A ListTab that calls P02 with a type of "person" or "company". Each RankVO row shows its rank
 * and name, with its point value on the right.
 */
package com.torreren.safeness.usercenter.fragment;

import android.os.Bundle;

import com.torreren.safeness.usercenter.vo.RankVO;

import java.util.Collections;
import java.util.Map;

/**
 * A goal board (P02): the personal board ranks the users of the user's own type by points, the
 * company board ranks the companies by their registration rate.
 */
public class GoalTabs extends ListTab<RankVO> {

    /**
     * Tabs must be made here, because params() reads the "personal" argument and fails when there
     * are no arguments.
     */
    public static GoalTabs newInstance(boolean personal) {
        GoalTabs tab = new GoalTabs();
        Bundle args = new Bundle();
        args.putBoolean("personal", personal);
        tab.setArguments(args);
        return tab;
    }

    @Override
    protected String code() {
        return "P02";
    }

    @Override
    protected Map<String, String> params() {
        return Collections.singletonMap("type", getArguments().getBoolean("personal") ? "person" : "company");
    }

    @Override
    protected Class<RankVO> itemClass() {
        return RankVO.class;
    }

    @Override
    protected String[] texts(RankVO rank, int position) {
        // Two spaces separate the rank and the name; for example, rank 3 and name "North" give "3
        // North". Nothing shows under the title.
        return new String[]{rank.rank + "  " + rank.getName(), "", rank.getPoint()};
    }
}
