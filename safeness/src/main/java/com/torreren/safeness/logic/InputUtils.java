/*
 * Attaches an InputFilter that checks each edit against the whole text it would produce.
 */
package com.torreren.safeness.logic;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input rules for edit fields.
 */
public class InputUtils {

    /** The field takes only a whole number no greater than max (e.g. an age up to 150). */
    public static void setInputLimit(EditText edit, final int max) {
        edit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would be after this edit; returning null keeps the edit
                // and returning "" drops it. With max 150 and "15" in the field, typing 0 gives
                // "150", which is kept, while typing 1 gives "151", which is dropped.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                if (result.isEmpty()) {
                    return null;
                }
                try {
                    return Integer.parseInt(result) <= max ? null : "";
                } catch (NumberFormatException e) {
                    // Non-digits, and numbers too big for an int, fail to parse and are dropped;
                    // an emptied field is allowed just above.
                    return "";
                }
            }
        }});
    }
}
