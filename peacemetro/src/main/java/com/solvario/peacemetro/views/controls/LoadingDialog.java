/*
 * Modal waiting dialog using the customDialog style and the dialog_loading layout. Outside taps do
 * not close it, but the back key still can, because cancelable is left unchanged.
 */
package com.solvario.peacemetro.views.controls;

import android.app.Dialog;
import android.content.Context;

import com.solvario.peacemetro.R;

/**
 * Waiting dialog shown while a server call runs: the loading GIF and "加载中...".
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
