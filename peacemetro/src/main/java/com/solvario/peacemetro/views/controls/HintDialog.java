/*
 * One-button dialog over the dialog_confirm layout. The constructor sets the icon, message and
 * button text and wires the button, and the two setters choose what a tap does.
 */
package com.solvario.peacemetro.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.R;

/**
 * One-button hint dialog: icon, message and a button. The button calls the click listener (which
 * gets the dialog) or the confirm listener; with neither it dismisses.
 */
public class HintDialog extends Dialog {

    /** Receives the button's view and this dialog. */
    public interface ConfirmDialogOnClickListener {
        void onClick(View view, Dialog dialog);
    }

    private ConfirmDialogOnClickListener clickListener;
    private View.OnClickListener confirmListener;

    public HintDialog(Context context, int styleRes, int iconRes, String message, String buttonText) {
        super(context, styleRes);
        setContentView(R.layout.dialog_confirm);
        ((ImageView) findViewById(R.id.confirm_dialog_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.confirm_dialog_message)).setText(message);
        Button button = (Button) findViewById(R.id.confirm_dialog_confirm);
        button.setText(buttonText);
        // clickListener wins and receives the dialog, and the dialog does not dismiss itself on
        // that path. Otherwise it dismisses, then runs confirmListener if one is set.
        button.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, this);
            } else {
                // Dismisses first, so confirmListener runs after the dialog has been asked to
                // close.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setOnConfirmClickListener(ConfirmDialogOnClickListener listener) {
        clickListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
