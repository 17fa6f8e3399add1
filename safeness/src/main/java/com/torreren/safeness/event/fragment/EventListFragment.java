package com.torreren.safeness.event.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torreren.safeness.widget.home.NewsEmptyView;

/**
 * The event tab of the home screen. Placeholder (sf-home) until the events branch's list lands:
 * it shows "功能即将开放".
 */
public class EventListFragment extends Fragment {

    public static Fragment newInstance() {
        return new EventListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NewsEmptyView view = new NewsEmptyView(getActivity());
        view.setEmptyType(3);
        return view;
    }
}
