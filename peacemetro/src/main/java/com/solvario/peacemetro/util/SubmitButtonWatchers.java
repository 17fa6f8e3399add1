/*
 * Builds TextWatchers that decide, after each edit, whether the event form's submit button may be
 * used. Each factory fixes two things: the minimum description length, and whether hidden required
 * fields still count. The watcher ignores which field changed and reads every field fresh, so the
 * same instance can be attached to the description and to each required field.
 */
package com.solvario.peacemetro.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.peacemetro.R;

/**
 * TextWatchers of the event form (EventCommitActivity): the submit button becomes clickable, with the
 * "can commit" background, once the description and the required fields are filled, and goes back otherwise.
 */
public final class SubmitButtonWatchers {

    /**
     * Static factories only; this class has no instances.
     */
    private SubmitButtonWatchers() {
    }

    /** Description of at least 10 characters and every required field filled. */
    public static TextWatcher primary(EditText description, Button submit, TextView... required) {
        return new Watcher(description, submit, 10, false, required);
    }

    /** Any description and every required field filled. */
    public static TextWatcher secondary(EditText description, Button submit, TextView... required) {
        return new Watcher(description, submit, 1, false, required);
    }

    /** Description of at least 10 characters and the required fields that are shown filled. */
    public static TextWatcher tertiary(EditText description, Button submit, TextView... required) {
        // Same 10-character rule as primary, but an empty required field that is not shown on
        // screen does not block the button.
        return new Watcher(description, submit, 10, true, required);
    }

    private static final class Watcher implements TextWatcher {
        private final EditText description;
        private final Button submit;
        private final int minDescription;
        private final boolean shownOnly;
        private final TextView[] required;

        Watcher(EditText description, Button submit, int minDescription, boolean shownOnly, TextView[] required) {
            this.description = description;
            this.submit = submit;
            this.minDescription = minDescription;
            this.shownOnly = shownOnly;
            this.required = required;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The check starts from the description length. With minDescription 10, nine
            // characters gives false and ten gives true; secondary's 1 only rejects an empty
            // description.
            boolean ready = description.getText().length() >= minDescription;
            for (TextView field : required) {
                // An empty field blocks unless shownOnly is set and the field is hidden; with
                // shownOnly false every empty field blocks. Nothing sets ready back to true, so
                // one blocking field decides. An empty required array leaves only the description
                // check.
                if (field.getText().length() == 0 && !(shownOnly && !field.isShown())) {
                    ready = false;
                }
            }
            // Clickability and background always change together, so the look matches whether a
            // tap is taken.
            submit.setClickable(ready);
            submit.setBackgroundResource(ready ? R.drawable.event_commit_btn : R.drawable.event_canot_commit_btn);
        }
    }
}
