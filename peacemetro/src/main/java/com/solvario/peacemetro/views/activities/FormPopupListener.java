/*
 * Implements both listener types so one object can serve a popup list as its focus and item
 * listener. An item click runs pick then close, while a focus loss runs only close. close calls
 * the subclass's closePopup and then resets the anchor's arrow.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvario.peacemetro.R;

/**
 * Base of the event forms' popup-list listeners (EventCommitActivity, EventCommitActivity0): a picked row is
 * taken into the form and the popup closes; losing focus closes it too. Either way the anchor field gets its
 * "closed" arrow back.
 */
abstract class FormPopupListener implements View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /**
     * The anchor field: pick writes into it, and closing resets its background.
     */
    final TextView field;

    FormPopupListener(TextView field) {
        this.field = field;
    }

    /** Dismisses this listener's popup and clears the form's field that holds it. */
    abstract void closePopup();

    /** Takes the row at position into the form (item listeners). */
    void pick(int position) {
    }

    /**
     * Dismisses a popup if there is one and always returns null. Callers write popup =
     * dismiss(popup), so the form stops holding the closed window; a null popup is accepted.
     */
    static PopupWindow dismiss(PopupWindow popup) {
        if (popup != null) {
            popup.dismiss();
        }
        return null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field text is set first, then close gives the field its closed arrow.
        pick(position);
        close();
    }

    private void close() {
        closePopup();
        field.setBackgroundResource(R.mipmap.event_choice_down);
    }
}
