/*
 * Offers three choices, boy, girl and cancel, over the window_select_gender layout. Boy and girl
 * only show a short toast naming the choice and leave the screen open, while cancel, or any touch
 * that no view handles, closes it.
 */
package com.solvario.peacemetro.views.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

public class GenderSelectWindow extends BaseActivity implements View.OnClickListener {

    // 控件

    private TextView boyText;
    private TextView girlText;
    private TextView cancelText;

    public GenderSelectWindow() {
        super(R.layout.window_select_gender);
    }

    @Override
    protected void initViews() {

        boyText = (TextView) findViewById(R.id.windowGender_txtBoy);
        girlText = (TextView) findViewById(R.id.windowGender_txtGirl);
        cancelText = (TextView) findViewById(R.id.windowGender_txtCancel);

        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initState() {

    }

    @Override
    protected void afterInit() {

    }

    /**
     * No result is set for the caller, and nothing is saved; the first two choices only give
     * visual feedback.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.windowGender_txtBoy:
                Toast.makeText(this, "Boy", Toast.LENGTH_SHORT).show();
                break;

            case R.id.windowGender_txtGirl:
                Toast.makeText(this, "Girl", Toast.LENGTH_SHORT).show();
                break;

            case R.id.windowGender_txtCancel:
                finish();
                break;

        }

    }

    /**
     * Activity.onTouchEvent receives touches that no view consumed, so a tap on any empty area
     * closes the screen on its first event; returning true marks the touch as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
