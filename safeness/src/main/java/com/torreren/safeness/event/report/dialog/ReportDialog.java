/*
 * Assembles a dialog from one layout. The subclass's content view goes into the picker frame, the
 * two buttons call onLeftClick and onRightClick, and the arguments set the button texts, cancel
 * behaviour and dimming. Subclasses call setTitle, which works only after onCreateDialog has found
 * the title view; they do so from onStart.
 */
package com.torreren.safeness.event.report.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torreren.safeness.R;

/**
 * Base of the report screen's picker dialogs: a title, the picker (getContentView) and two
 * buttons. Arguments: dialog_back (dim what is behind), dialog_cancelable,
 * dialog_cancelable_touch_out_side, dialog_left / dialog_right (the button texts).
 */
public abstract class ReportDialog extends DialogFragment {

    private TextView titleView;

    /**
     * Creates the subclass by reflection, so each subclass needs a public no-argument constructor.
     * Any failure is rethrown as an IllegalArgumentException carrying the class name.
     */
    public static ReportDialog newInstance(Class<? extends ReportDialog> type, Bundle arguments) {
        try {
            ReportDialog dialog = type.newInstance();
            dialog.setArguments(arguments);
            return dialog;
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    protected abstract View getContentView();

    protected abstract void onLeftClick();

    protected abstract void onRightClick();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_report_picker, null);
        titleView = (TextView) root.findViewById(R.id.tvDialogTitle);
        ((FrameLayout) root.findViewById(R.id.flPicker)).addView(getContentView());
        Button left = (Button) root.findViewById(R.id.btnLeft);
        Button right = (Button) root.findViewById(R.id.btnRight);
        left.setText(args.getString("dialog_left"));
        right.setText(args.getString("dialog_right"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        dialog.setContentView(root);
        // A missing boolean argument reads as false, so without dialog_cancelable the dialog
        // cannot be dismissed with back.
        setCancelable(args.getBoolean("dialog_cancelable"));
        dialog.setCanceledOnTouchOutside(args.getBoolean("dialog_cancelable_touch_out_side"));
        // Dimming comes from the dialog theme, so it stays only when dialog_back is true; an
        // absent key turns it off.
        if (!args.getBoolean("dialog_back")) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }
}
