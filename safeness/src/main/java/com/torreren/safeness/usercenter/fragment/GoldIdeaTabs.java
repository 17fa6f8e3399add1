/*
 * A ListTab that calls G11 with mine set to "1" for the user's own ideas or "0" otherwise. Each
 * row shows the idea's name, content and time.
 */
package com.torreren.safeness.usercenter.fragment;

import android.os.Bundle;

import com.torreren.safeness.usercenter.vo.GoodIdeaVO;

import java.util.Collections;
import java.util.Map;

/**
 * Good ideas (金点子, G11): the user's own, or everyone else's.
 */
public class GoldIdeaTabs extends ListTab<GoodIdeaVO> {

    /**
     * The only place the "mine" argument is set, and params() needs it.
     */
    public static GoldIdeaTabs newInstance(boolean mine) {
        GoldIdeaTabs tab = new GoldIdeaTabs();
        Bundle args = new Bundle();
        args.putBoolean("mine", mine);
        tab.setArguments(args);
        return tab;
    }

    @Override
    protected String code() {
        return "G11";
    }

    @Override
    protected Map<String, String> params() {
        return Collections.singletonMap("mine", getArguments().getBoolean("mine") ? "1" : "0");
    }

    @Override
    protected Class<GoodIdeaVO> itemClass() {
        return GoodIdeaVO.class;
    }

    @Override
    protected String[] texts(GoodIdeaVO idea, int position) {
        // The time goes in the right-hand value slot.
        return new String[]{idea.name, idea.content, idea.time};
    }
}
