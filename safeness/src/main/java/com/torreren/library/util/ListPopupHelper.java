/*
 * Builds a vertical white list with one inflated row per item, wraps it in a full-width focusable
 * popup and drops it below the anchor. The popup is returned so the caller can close it.
 */
package com.torreren.library.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torreren.library.R;

import java.util.List;

/**
 * A popup list under an anchor view (a filter under the title); the checked item is marked, a tap
 * closes the popup and reports the item's index.
 */
public class ListPopupHelper {

    public static class Item {
        public String title;
        public boolean checked;

        public Item(String title, boolean checked) {
            this.title = title;
            this.checked = checked;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public static PopupWindow show(Activity activity, View anchor, List<Item> items, final OnItemSelectedListener listener) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(android.R.color.white);
        // The true argument makes the popup focusable, so it receives key events such as back.
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local, so each row's click reports its own index.
            final int index = i;
            // The layout's root must be a TextView, as the cast requires; attaching is left to
            // addView below.
            TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.item_list_popup, list, false);
            row.setText(items.get(i).title);
            row.setSelected(items.get(i).checked);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the listener runs; an empty item list still shows an empty
                    // popup.
                    popup.dismiss();
                    listener.onItemSelected(index);
                }
            });
            list.addView(row);
        }
        popup.showAsDropDown(anchor);
        return popup;
    }
}
