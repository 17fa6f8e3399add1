/*
 * Builds the metro-life tab fragment, which fills its feed through HomeFragmentFactory.loadNews
 * with its own category, layout and empty view. Rows, empty handling and errors therefore behave
 * as on the home tab.
 */
package com.torreren.safeness.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.torreren.library.base.BaseFragment;
import com.torreren.safeness.R;
import com.torreren.safeness.widget.home.NewsEmptyView;

/**
 * The third tab (新闻资讯, metro life): the news of the metro-life category; "功能即将开放" while there is none.
 */
public class ServiceFragmentFactory {

    public static Fragment create() {
        return new ServiceFragment();
    }

    public static class ServiceFragment extends BaseFragment {
        private LinearLayout feedLayout;
        private NewsEmptyView emptyView;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_service;
        }

        @Override
        protected void initView(View view) {
            feedLayout = (LinearLayout) view.findViewById(R.id.feedLayout);
            emptyView = (NewsEmptyView) view.findViewById(R.id.feedEmptyView);
            // Empty type 3 here, against 1 on the home tab; the same NewsEmptyView class serves
            // both.
            emptyView.setEmptyType(3);
        }

        @Override
        protected void initData() {
            HomeFragmentFactory.loadNews(this, "地铁生活", feedLayout, emptyView);
        }
    }
}
