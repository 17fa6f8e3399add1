package com.torreren.library.base;

import android.support.v4.app.Fragment;

/**
 * A page of a tab screen (BaseTabActivity with TabHelper): a support Fragment the pager shows.
 */
public class TabItem extends Fragment {
}
