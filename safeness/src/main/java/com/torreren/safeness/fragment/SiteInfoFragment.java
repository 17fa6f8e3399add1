/*
 * Inflates a layout whose root is a NewsEmptyView and sets it to empty type 3, both when the view
 * is created and whenever refresh is called later.
 */
package com.torreren.safeness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torreren.safeness.R;
import com.torreren.safeness.widget.home.NewsEmptyView;

/**
 * Content of the site-information screen. No service call gives site information, so it shows
 * the "coming soon" state (empty type 3).
 */
public class SiteInfoFragment extends Fragment {

    private NewsEmptyView emptyView;

    public static SiteInfoFragment newInstance() {
        return new SiteInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emptyView = (NewsEmptyView) inflater.inflate(R.layout.fragment_site_info, container, false);
        refresh();
        return emptyView;
    }

    public void refresh() {
        // Before onCreateView there is no view, so an early refresh does nothing; onCreateView
        // applies the type itself.
        if (emptyView != null) {
            emptyView.setEmptyType(3);
        }
    }
}
