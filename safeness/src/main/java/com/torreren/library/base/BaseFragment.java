/*
 * Fixes the order of a fragment's view setup: the subclass's layout id is inflated, initView gets
 * the root view, then initData runs, and only then does the root go back to the framework.
 */
package com.torreren.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment base in the manner of BaseActivity: the layout is inflated, then initView and initData run.
 */
public abstract class BaseFragment extends TabItem {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    /** A short toast, left out once the fragment is no longer attached. */
    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
