/*
 * Builds the carriage-service screen on ScoreboardActivity. It supplies only a company tab, a
 * CarriageServicePresenter, and a null person tab. It wires two header icons, one to
 * AddRoadActivity and one to a description web page, and the same two actions are also reachable
 * through the menu. Adding is blocked while the presenter reports it is loading. Activity results
 * with request code 1 and RESULT_OK refresh the presenter, and every result is also forwarded to
 * the image picker exposed through getImagePicker.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.torreren.library.base.BaseFragment;
import com.torreren.library.util.ImagePicker;
import com.torreren.safeness.R;
import com.torreren.safeness.fragment.CarriageServicePresenter;
import com.torreren.safeness.event.activity.AddRoadActivity;
import com.torreren.safeness.usercenter.activity.ScoreboardActivity;

public class FieldServiceActivity extends ScoreboardActivity {

    private CarriageServicePresenter carriagePresenter;
    private ImagePicker imagePicker;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FieldServiceActivity.class));
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // The header icons are configured only after the parent layout is in place.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon2.setVisibility(View.VISIBLE);
        hideTabTitle();

        setTitleText("车厢服务");

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null presenter means the tab has not been created yet, so adding is allowed.
                if (carriagePresenter == null || !carriagePresenter.isLoading()) {
                    AddRoadActivity.start(FieldServiceActivity.this, null, 2, 1);
                }
            }
        });


        rightIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(FieldServiceActivity.this, "http://portal.example:13300/mvp/carriageDesc.jsp");
            }
        });

    }

    @Override
    protected void initView() {
        // The picker exists only once initView has run; until then getImagePicker returns null.
        imagePicker = ImagePicker.create(this);
    }

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    @Override
    public int personGoalIcon() {
        return R.drawable.home_field_service2;
    }

    @Override
    public int companyGoalIcon() {
        return R.drawable.home_field_service;
    }

    @Override
    public BaseFragment personGoalTab() {
        // No person tab is supplied for this screen.
        return null;
    }

    @Override
    public BaseFragment companyGoalTab() {
        // A new presenter is made on each call. The field keeps the latest one, and the header,
        // menu and result handling all act on it.
        carriagePresenter = new CarriageServicePresenter();
        return carriagePresenter;
    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);
        if (item.getItemId() == R.id.native_right2) {
            if (carriagePresenter == null || !carriagePresenter.isLoading()) {
                AddRoadActivity.start(FieldServiceActivity.this, null, 2, 1);
            }
        } else if (item.getItemId() == R.id.native_right) {
            WebActivity.start(this, "http://portal.example:13300/mvp/carriageDesc.jsp");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when request code 1 comes back with RESULT_OK; cancelled results leave
        // the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (carriagePresenter != null) {
                carriagePresenter.refresh(null);
            }
        }

        // Every result reaches the picker, including code 1, so the picker must ignore codes it
        // did not start.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

    }

    public void setBusy(boolean busy) {

    }
}
