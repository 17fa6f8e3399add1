/*
 * Two-button dialog over the dialog_confirm layout. Both buttons route to onClick, which runs the
 * slot listener for the tapped button, then the confirm listener on a confirm tap, then dismisses.
 * Slot listeners are taken in call order by setOnButtonClickListener, and the cancel button stays
 * as the layout sets it until setNegativeText shows it.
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
 * Message dialog with an icon, a confirm button and an optional cancel button (shown once it gets a
 * text). Button listeners (setOnButtonClickListener / setListener): the first one set takes the confirm
 * button's taps, the next one the cancel button's; a confirm listener receives the confirm tap too. Every
 * tap closes the dialog after its listeners.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final ImageView iconImage;
    private final TextView messageText;
    private final Button confirmButton;
    private final Button cancelButton;
    private ConfirmDialogOnListenner confirmListener;
    /**
     * Slot 0 belongs to the confirm button and slot 1 to the cancel button.
     */
    private final View.OnClickListener[] buttonListeners = new View.OnClickListener[2];
    /**
     * Counts setOnButtonClickListener calls and keeps rising past 1, while Math.min caps the slot
     * index.
     */
    private int buttonListenerCount;

    public ConfirmDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_confirm);
        iconImage = (ImageView) findViewById(R.id.confirm_dialog_icon);
        messageText = (TextView) findViewById(R.id.confirm_dialog_message);
        confirmButton = (Button) findViewById(R.id.confirm_dialog_confirm);
        cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button, which means the cancel button, uses slot 1.
        View.OnClickListener buttonListener = buttonListeners[v == confirmButton ? 0 : 1];
        if (buttonListener != null) {
            buttonListener.onClick(v);
        }
        // The confirm listener runs after the slot listener, so a slot-0 listener and a confirm
        // listener both fire on one tap.
        if (v == confirmButton && confirmListener != null) {
            confirmListener.confirmOnClick(this);
        }
        // Always closes, even when no listener is set.
        dismiss();
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setIcon(int resId) {
        iconImage.setImageResource(resId);
    }

    public void setIconVisibility(int visibility) {
        iconImage.setVisibility(visibility);
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmText(String text) {
        setButtonText(text);
    }

    public void setPositiveText(String text) {
        setButtonText(text);
    }

    public void setNegativeText(String text) {
        cancelButton.setText(text);
        // Setting the text also reveals the button, and setCancelVisibility can hide it again.
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String text) {
        setNegativeText(text);
    }

    public void setOnConfirmListener(ConfirmDialogOnListenner listener) {
        confirmListener = listener;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        // The first call fills slot 0 and every later call overwrites slot 1. Calls one to three
        // land in slots 0, 1 and 1.
        buttonListeners[Math.min(buttonListenerCount++, 1)] = listener;
    }

    public void setListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }
}
