/*
 * Lets the user pick which kind of account to register. Each of the three rows opens the register
 * screen with a type number: 2 for a society volunteer, 1 for a staff volunteer, and -1 for a
 * partner. These are the values RegisterActivity switches on when it chooses its title, fields and
 * submit call.
 */
package com.torreren.safeness.user.activity;

import android.view.View;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.ActivityNavigator;

public class RegisterSelectActivity extends BaseActivity {

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_register_select, R.drawable.left_arrow, R.string.register_select);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rlSocietyVolunteer).setOnClickListener(this);     //志愿者
        findViewById(R.id.rlStaffVolunteer).setOnClickListener(this);       //员工志愿者
        findViewById(R.id.rlStaffCooper).setOnClickListener(this);          //合作方
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.rlSocietyVolunteer:
                // Type 2 gives the form with only phone, password and code.
                ActivityNavigator.openRegister(this, 2);
                break;
            case R.id.rlStaffVolunteer:
                ActivityNavigator.openRegister(this, 1);
                break;
            case R.id.rlStaffCooper:
                // -1 matches RegisterActivity's fallback case, which shows the partner fields.
                ActivityNavigator.openRegister(this, -1);
                break;
        }
    }

}
