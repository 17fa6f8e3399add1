/*
 * Runs the daily sign-in screen: a month calendar marks the days already signed, a button signs in
 * for today, and the points earned are animated. initData loads the current month, and each
 * calendar flip reloads the month shown. loadSignRecords turns the returned JSON array into day
 * strings that replace the calendar's marks. signIn adds today to those marks on success. Both
 * paths disable signButton once today is signed, so the button state reflects whichever of them
 * saw today first.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.library.util.DateUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.EverySignModel;
import android.app.ProgressDialog;
import com.torreren.safeness.widget.calender.CalenderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EveryDaySignActivity extends BaseActivity {
    private CalenderView calendarView;
    private TextView signButton;
    private TextView scoreText;
    private ProgressDialog loadingDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EveryDaySignActivity.class));
    }

    @Override
    protected void initLayout() {
        // Header with a back arrow and the sign-in title.
        setContentViewWithTitle(R.layout.activity_everydaysign, R.drawable.left_arrow, R.string.every_day_sign);
    }

    @Override
    protected void initView() {
        // Tapping this header icon reaches onRightMenuClick, which opens the scoring-rules web
        // page.
        setRightMenu(R.drawable.title_question, R.string.score_rule);

        scoreText = (TextView) findViewById(R.id.tvAddScore);

        calendarView = (CalenderView) findViewById(R.id.calendarView);
        signButton = (TextView) findViewById(R.id.tv_sign);

        calendarView.setOnCalenderChangeListener(new CalenderView.OnCalenderChangeListener() {
            @Override
            public void onDateChanged(int year, int month, boolean forward) {
                // Builds the first day of the shown month, e.g. month 3 gives "<year>-3-01". The
                // month value is passed through unchanged, so it follows CalenderView's numbering.
                Date date = DateUtils.parse(year + "-" + month + "-01", "yyyy-MM-dd");

                // Only the month matters here; the forward flag is ignored.
                loadSignRecords(date);
            }
        });


        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn("");
            }
        });
    }

    /**
     * Fades scoreText in and scales it up from nothing around its centre over 800 ms. It is made
     * visible when the animation starts and hidden 300 ms after it ends, so it shows for about 1.1
     * s in all.
     */
    private void playScoreAnimation() {
        if (scoreText != null) {
            // true makes the child animations share the set's interpolator, and the set's duration
            // applies to both children.
            AnimationSet set = new AnimationSet(true);
            set.setDuration(800L);
            AlphaAnimation a = new AlphaAnimation(0f, 1f);
            ScaleAnimation s = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            set.addAnimation(a);
            set.addAnimation(s);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    scoreText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The delayed hide runs from the view's message queue; the inner null check
                    // covers the field being cleared by then.
                    scoreText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scoreText != null) {
                                scoreText.setVisibility(View.GONE);
                            }
                        }
                    }, 300);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scoreText.startAnimation(set);
        }
    }


    /**
     * Requires network access; without it only a toast is shown and no request is sent.
     */
    private void signIn(String remark) {
        // The address is always empty, and -1, -1 are passed for the two numeric arguments.
        String address = "";
        if (SessionManager.isNetworkAvailable(this)) {
            // The button stays disabled while the request runs, so a second tap sends nothing.
            signButton.setEnabled(false);
            AccountApi.signIn(address, SessionManager.getDeviceId(this), remark, -1, -1, new SoapCallback() {
                @Override
                public void onFailure(String code, String message) {
                    // Re-enabled on failure so the user can retry.
                    signButton.setEnabled(true);
                    showToast(message);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    showToast("签到成功");

                    if (calendarView != null) {
                        // Marks today locally so the calendar updates without reloading the month.
                        calendarView.addCheckedDay(DateUtils.formatNow("yyyy-MM-dd"));
                    }

                    signButton.setText("已签到");
                    signButton.setEnabled(false);
                    if (response != null) {
                        // Shows the response's "data" field with a plus sign, e.g. data "5" gives
                        // "+5". With a null response the old text stays, but the animation still
                        // plays.
                        scoreText.setText("+" + response.optString("data"));
                    }

                    playScoreAnimation();
                }
            });
        } else {
            showToast("请检查网络连接");
        }
    }

    /**
     * 根据日期查询签到记录
     */
    private void loadSignRecords(Date date) {
        // Queries from the first to the last day of the month containing the given date.
        AccountApi.querySignRecords(DateUtils.getMonthStart(date), DateUtils.getMonthEnd(date), new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                showToast(message);
            }

            // The object form of success is ignored; only the array form updates the screen.
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // A null or empty array leaves the calendar's existing marks as they were.
                    if (response != null && response.length() > 0) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = response.getJSONObject(i);
                            String jsonString = object.toString();

                            Gson gson = new Gson();
                            EverySignModel everySignModel = gson.fromJson(jsonString, EverySignModel.class);
                            // Drops the time part, so each record matches the yyyy-MM-dd keys that
                            // addCheckedDay and the today check use.
                            Date date = DateUtils.parse(everySignModel.siginTime, "yyyy-MM-dd HH:mm:ss");
                            list.add(DateUtils.format(date, "yyyy-MM-dd"));
                        }

                        if (calendarView != null) {
                            // Clearing first means the result replaces the marks rather than
                            // adding to the previous month's.
                            calendarView.clearCheckedDays();
                            calendarView.addCheckedDays(list);
                        }

                        // Catches a sign-in made on an earlier visit, so the button is disabled
                        // before any tap.
                        if (list.contains(DateUtils.formatNow("yyyy-MM-dd")) && signButton != null) {
                            //设置已经签到
                            signButton.setText("已签到");
                            signButton.setEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure in any record abandons the whole batch before the calendar
                    // is touched.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void initData() {
        loadSignRecords(new Date());
    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);

        // Opens the rules page for any menu item, after the base handling.
        WebActivity.start(this, "http://portal.example:13300/mvp/AP/TJ/APTJ07.jsp");
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
