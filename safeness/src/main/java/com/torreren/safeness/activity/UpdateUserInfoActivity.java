/*
 * Edits one field of the user profile, chosen by the extra_type value: 1 nickname, 2 gender, 3
 * address, 4 age, 5 education kept in remark2, 6 profession kept in remark3. Types 1, 3 and 4 use
 * a text box and a submit button in the right menu, whose click runs save; types 2, 5 and 6 show
 * choice rows that submit as soon as one is tapped. Each submission builds a new UserModel holding
 * only the edited field and sends it through AccountApi.updateUserInfo. On success that same field
 * is copied into the stored session user, the user-changed flag is set, and the screen finishes
 * with RESULT_OK.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.InputUtils;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import java.util.Calendar;

import org.json.JSONObject;

public class UpdateUserInfoActivity extends BaseActivity {
    /**
     * type selects the field (see infoType), currentUser supplies the values shown at first, and
     * the caller gets requestCode back with the result.
     */
    public static void start(Activity from, int type, UserModel currentUser, int requestCode) {
        Intent intent = new Intent(from, UpdateUserInfoActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_usermodel", currentUser);
        from.startActivityForResult(intent, requestCode);
    }

    private EditText inputEditText;
    /**
     * Starts as male; for type 2 it is replaced by the stored gender, and each gender tap
     * overwrites it before submitting.
     */
    private String gender = "男";
    private LinearLayout maleLayout, femaleLayout;
    private ImageView maleCheck, femaleCheck;
    //教育程度，职业
    private String educationValue, professionValue;

    /**
     * Read in initLayout; the choice rows get their click handlers only when it is non-null, while
     * types 1, 3 and 4 read its fields directly, so those types need the extra_usermodel extra.
     */
    private UserModel originalUser;

    /**
     * 1-设置昵称；2-设置性别；3-设置地址；4-设置年龄；5-设置学历；6-设置职业
     */
    private int infoType;

    @Override
    protected void initLayout() {
        // The extras are read before the layout is set because the title and the presence of a
        // right-menu button both depend on infoType; a missing type counts as 1.
        originalUser = getIntent().getParcelableExtra("extra_usermodel");
        infoType = getIntent().getIntExtra("extra_type", 1);
        if (infoType == 5 || infoType == 6 || infoType == 2) {
            setContentViewWithTitle(R.layout.activity_updateinfo, R.drawable.left_arrow, getTitleRes());
        } else {
            setContentViewWithRightMenu(R.layout.activity_updateinfo, R.drawable.left_arrow, getTitleRes(), R.string.submit);
        }

    }

    @Override
    protected void initView() {
        inputEditText = (EditText) this.findViewById(R.id.edit);
        inputEditText.setHint(getHint());
        //男生布局
        maleLayout = (LinearLayout) this.findViewById(R.id.manLayout);
        maleCheck = (ImageView) this.findViewById(R.id.manIv);
        //女生布局
        femaleLayout = (LinearLayout) this.findViewById(R.id.girlLayout);
        femaleCheck = (ImageView) this.findViewById(R.id.girlIv);
        //默认为男
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "男";
                maleCheck.setVisibility(View.VISIBLE);
                femaleCheck.setVisibility(View.INVISIBLE);
                updatedUser = new UserModel();
                if (infoType == 2) {
                    updatedUser.gender = gender;
                }
                submitUpdate();//点击即提交
            }
        });
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "女";
                maleCheck.setVisibility(View.INVISIBLE);
                femaleCheck.setVisibility(View.VISIBLE);
                updatedUser = new UserModel();
                if (infoType == 2) {
                    updatedUser.gender = gender;
                }
                submitUpdate();//点击即提交
            }
        });

        if (infoType == 5) {//学历
            inputEditText.setVisibility(View.GONE);

            LinearLayout educationLayout = (LinearLayout) this.findViewById(R.id.layout_choose_education);
            educationLayout.setVisibility(View.VISIBLE);
            if (originalUser != null) {
                educationValue = originalUser.remark2;

                // Only even-index children of the education layout are handled as choice rows,
                // each expected to hold a label at child 0 and a check mark at child 1; the row
                // whose trimmed label equals the stored remark2 shows its check mark and all
                // others hide theirs.
                for (int i = 0; i < educationLayout.getChildCount(); i++) {
                    if ((i % 2) != 1) {
                        LinearLayout itemLayout = (LinearLayout) educationLayout.getChildAt(i);
                        final TextView label = (TextView) itemLayout.getChildAt(0);
                        final ImageView check = (ImageView) itemLayout.getChildAt(1);
                        if (label.getText().toString().trim().equals(originalUser.remark2)) {
                            check.setVisibility(View.VISIBLE);
                        } else {
                            check.setVisibility(View.GONE);
                        }
                        // A tap stores the trimmed label both as educationValue and as the
                        // request's remark2, then submits at once.
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                educationValue = label.getText().toString().trim();
                                updatedUser = new UserModel();
                                updatedUser.remark2 = label.getText().toString().trim();
                                submitUpdate();//点击即提交
                            }
                        });
                    }
                }
            }

        } else if (infoType == 6) {//职业
            inputEditText.setVisibility(View.GONE);

            LinearLayout professionLayout = (LinearLayout) this.findViewById(R.id.layout_choose_profession);
            professionLayout.setVisibility(View.VISIBLE);
            if (originalUser != null) {
                professionValue = originalUser.remark3;

                // Same row layout and label matching as the education list, compared against
                // remark3.
                for (int i = 0; i < professionLayout.getChildCount(); i++) {
                    if ((i % 2) != 1) {
                        LinearLayout itemLayout = (LinearLayout) professionLayout.getChildAt(i);
                        final TextView label = (TextView) itemLayout.getChildAt(0);
                        final ImageView check = (ImageView) itemLayout.getChildAt(1);
                        if (label.getText().toString().trim().equals(originalUser.remark3)) {
                            check.setVisibility(View.VISIBLE);
                        } else {
                            check.setVisibility(View.GONE);
                        }
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                professionValue = label.getText().toString().trim();
                                updatedUser = new UserModel();
                                updatedUser.remark3 = label.getText().toString().trim();
                                submitUpdate();//点击即提交
                            }
                        });
                    }
                }
            }

        } else if (infoType == 2) {//性别
            inputEditText.setVisibility(View.GONE);

            maleLayout.setVisibility(View.VISIBLE);
            femaleLayout.setVisibility(View.VISIBLE);
            if (originalUser != null) {
                // Any stored gender other than "男", null included, checks the female row.
                this.gender = originalUser.gender;
                if ("男".equals(originalUser.gender)) {
                    maleCheck.setVisibility(View.VISIBLE);
                    femaleCheck.setVisibility(View.GONE);
                } else {
                    maleCheck.setVisibility(View.GONE);
                    femaleCheck.setVisibility(View.VISIBLE);
                }
            }
        } else {
            inputEditText.setVisibility(View.VISIBLE);
            maleLayout.setVisibility(View.GONE);
            femaleLayout.setVisibility(View.GONE);
            String showText = "";
            switch (infoType) {
                case 1://昵称
                    showText = originalUser.nickname;
                    break;
                case 3://住址
                    showText = originalUser.address;
                    break;
                case 4://年龄
                    if (!TextUtils.isEmpty(originalUser.birthdate)) {
                        // The shown age is the current year minus the number before the first '-'
                        // in birthdate, so a birthdate 30 years back shows 30; with no '-' or a
                        // non-numeric year nothing is shown.
                        int index = originalUser.birthdate.indexOf("-");
                        if (index != -1) {
                            try {
                                showText = (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(originalUser.birthdate.substring(0, index))) + "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    InputUtils.setInputLimit(inputEditText, 150);
                    break;
            }
            // An empty value leaves the box blank so the hint shows; otherwise the cursor is
            // placed after the prefilled text.
            if (!TextUtils.isEmpty(showText)) {
                inputEditText.setText(showText);
                inputEditText.setSelection(showText.length());
            }
        }

        if (infoType == 4) {//年龄输入数字
            inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);
        save();
    }

    /**
     * Builds a new request model holding only the field for infoType; a missing profession or
     * education choice, or an empty text entry, shows a toast and returns before anything is sent.
     */
    private void save() {
        updatedUser = new UserModel();
        if (infoType == 2) {//性别
            updatedUser.gender = gender;
        } else if (infoType == 6) {//职业
            if (TextUtils.isEmpty(professionValue)) {
                this.showToast("请选择职业");
                return;
            }
            if (updatedUser != null) {
                updatedUser.remark3 = professionValue;
            }
        } else if (infoType == 5) {//学历
            if (TextUtils.isEmpty(educationValue)) {
                this.showToast("请选择学历");
                return;
            }
            if (updatedUser != null) {
                updatedUser.remark2 = educationValue;
            }
        } else {
            String content = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                // The toast reuses the type's hint, such as 请输入年龄 for age.
                this.showToast(getHint());
                return;
            }

            switch (infoType) {
                case 1://昵称
                    updatedUser.nickname = content;
                    break;
                case 3://住址
                    updatedUser.address = content;
                    break;
                case 4://年龄
                    // The age becomes a birthdate on January 1 of the current year minus the age,
                    // so an age of 30 gives the year 30 below the current one followed by -01-01;
                    // text that fails to parse counts as 0 and yields the current year.
                    int yearAge = 0;
                    try {
                        yearAge = Integer.parseInt(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    updatedUser.birthdate = (currentYear - yearAge) + "-01-01";
                    break;
            }
        }

        submitUpdate();
    }

    /**
     * Shared by save and the tap handlers; it sends updatedUser as it stands at call time, and the
     * success handler reads it again to copy the one edited field into the stored user.
     */
    private void submitUpdate() {
        showLoading();
        AccountApi.updateUserInfo(updatedUser, new SoapCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();

                // Only the field matching infoType is copied into the stored user, so every other
                // stored field keeps its value even though the request model leaves it unset.
                UserModel model = SessionManager.getUserManager().getUser();
                switch (infoType) {
                    case 1://昵称
                        model.nickname = updatedUser.nickname;
                        break;
                    case 2://性别
                        model.gender = updatedUser.gender;
                        break;
                    case 3://住址
                        model.address = updatedUser.address;
                        break;
                    case 4://年龄
                        model.birthdate = updatedUser.birthdate;
                        break;
                    case 5://教育程度
                        model.remark2 = updatedUser.remark2;
                        break;
                    case 6://职业
                        model.remark3 = updatedUser.remark3;
                        break;
                }

                SessionManager.getUserManager().saveUser(model);
                SessionManager.getStateManager().setUserChanged(true);

                showToast("成功设置资料");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String message) {
                // On failure the screen stays open with the same choice, so the user can submit
                // again.
                hideLoading();
                showToast(message);
            }
        });
    }

    /**
     * Holds the request for the latest submission; each path that calls submitUpdate first
     * replaces it with a new model, so no field carries over between submissions.
     */
    private UserModel updatedUser;

    /**
     * Type 1 and any type without a case fall back to the nickname title.
     */
    private int getTitleRes() {
        int res = R.string.set_nickname;
        switch (infoType) {
            case 2:
                res = R.string.set_gender;
                break;
            case 3:
                res = R.string.add_address;
                break;
            case 4:
                res = R.string.set_age;
                break;
            case 5:
                res = R.string.set_xueli;
                break;
            case 6:
                res = R.string.set_profession;
                break;
        }
        return res;
    }

    /**
     * Types 2 and 6 and any unknown type get the nickname hint; the hint is set on the text box
     * and is reused as the empty-input toast in save.
     */
    private String getHint() {
        String hint = "请输入昵称";
        switch (infoType) {
            case 1:
                hint = "请输入昵称";
                break;
            case 3:
                hint = "请输入详细地址";
                break;
            case 4:
                hint = "请输入年龄";
                break;
            case 5:
                hint = "请输入学历";
                break;
        }
        return hint;
    }
}
