/*
 * Shows a two-choice dialog for where the event happened and, on either tap, closes itself and
 * passes the tapped view to the report activity's onBtnClick, which tells the choices apart by the
 * view's id. setActivity must be called before a choice is tapped, because onClick uses that
 * reference.
 */
package com.torreren.safeness.event.report.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.torreren.safeness.R;
import com.torreren.safeness.event.report.activity.EventReportActivity;

/**
 * Asks where the event happened, 车站 (llStation) or 车厢 (llCarriage), and hands the tap to the
 * report screen.
 */
public class EventAddressDialog extends DialogFragment implements View.OnClickListener {

    private EventReportActivity activity;

    public EventAddressDialog setActivity(EventReportActivity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_event_address, null);
        view.findViewById(R.id.llStation).setOnClickListener(this);
        view.findViewById(R.id.llCarriage).setOnClickListener(this);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog is gone before the activity reacts to the choice.
        dismiss();
        activity.onBtnClick(v);
    }
}
