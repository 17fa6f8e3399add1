/*
 * Draws a six-row, seven-column month grid of sign-in days on two alternating pages inside a
 * ViewFlipper, so that one page slides out while the other, refilled for the new month, slides in.
 * initCalendar must run first: it builds both pages, loads the slide animations, sets the shown
 * month to today's and does the first fill. Every month change, mark or background change rebuilds
 * the current page through fillDays from two shared maps keyed by yyyy-MM-dd strings: checkedDays
 * for sign-in marks and dayBgColorMap for per-day background drawables. Flings and the show
 * methods move the month, animate a shrinking height, and report the new year and 1-based month to
 * a listener.
 */
package com.torreren.safeness.widget.calender;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torreren.library.util.DateUtils;
import com.torreren.library.util.DisplayUtil;
import com.torreren.safeness.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own gesture listener. Only onFling does anything; the other callbacks return false
 * or are empty.
 */
public class SignCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

    // calendarView页眉背景颜色
    public int headerBackgroundColor = Color.parseColor("#ffffffff");

    /**
     * These colours are static, so changing one affects every instance built afterwards.
     * sundayColor paints only the first header column and weekdayColor the other six.
     */
    public static int weekdayColor = Color.parseColor("#898989");
    public static int sundayColor = Color.parseColor("#e85555");
    public static int dayTextColor = Color.parseColor("#333333");
    /**
     * Used for the leading and trailing cells of neighbouring months, which fillDays hides anyway.
     */
    public static final int otherMonthTextColor = Color.parseColor("#a7a7a7");
    // calendarView背景颜色
    public int backgroundColor = Color.parseColor("#ffffffff");
    public static final int whiteColor = Color.parseColor("#ffffff");
    public static int lightGrayColor = Color.parseColor("#ffcccccc");
    // 行数
    private int rowCount = 6;
    // 列数
    private int columnCount = 7;
    // 日期对应的key(yyyy-MM-dd)
    private String[][] dayKeys = new String[rowCount][columnCount];
    // 页眉上7天的名字
    private String[] weekdayNames = {
            "日", "一", "二", "三", "四", "五", "六"
    };

    /**
     * Always the 1st of the shown month, in java.util.Date's form (years since 1900, months from
     * 0). fillDays and the getters read it.
     */
    private Date displayDate;
    /**
     * Taken at construction. It greys past days, picks the auto-selected day and drives
     * isCurrentMonth. setThisday replaces it without a repaint.
     */
    private Date today = new Date();

    // 要勾选记录的天
    private Map<String, Integer> checkedDays = new HashMap<String, Integer>();
    // 自定义的颜色
    public Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();

    /**
     * The year is a full year and the month counts from 0. initCalendar and the two show methods
     * keep them in step with displayDate, rolling the year when the month passes 11 or drops below
     * 0.
     */
    private int year, month;
    /**
     * Gates fling navigation only; showNextMonth and showPrevMonth still work when it is false.
     */
    private boolean useSlide = true;
    /**
     * Read only by fillDays, to grey days before today.
     */
    private boolean onlyAfterToday = false;
    private int dayOffset = 0;
    private int weekOffset = 0;

    /**
     * Null until initCalendar; dispatchTouchEvent falls back to plain dispatch while it is null.
     */
    private GestureDetector gestureDetector;

    private Animation pushLeftIn;
    private Animation pushLeftOut;
    private Animation pushRightIn;
    private Animation pushRightOut;

    /**
     * The page that fillDays and getDayCell work on. The show methods switch it to the other page
     * before refilling, so the page sliding out keeps its old month.
     */
    private LinearLayout firstPage, secondPage, currentPage;

    private Context context;

    public SignCalendar(Context context) {
        super(context);
        this.context = context;
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * 初始化控件
     */
    public void initCalendar(boolean isOnlyAfterToday) {
        this.onlyAfterToday = isOnlyAfterToday;
        this.setBackgroundColor(backgroundColor);

        gestureDetector = new GestureDetector(this);
        pushLeftIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);
        pushRightIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_out);

        // All four slide animations take animDuration, the same length the height animator uses,
        // so the resize and the slide last equally long.
        pushLeftIn.setDuration(animDuration);
        pushLeftOut.setDuration(animDuration);
        pushRightIn.setDuration(animDuration);
        pushRightOut.setDuration(animDuration);

        // Attached only to the two incoming animations, so the height check runs once per month
        // change, when the new page starts to slide in.
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                animateHeight();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }

        };

        pushLeftIn.setAnimationListener(animationListener);
        pushRightIn.setAnimationListener(animationListener);

        firstPage = new LinearLayout(getContext());
        firstPage.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams firstPageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firstPage.setLayoutParams(firstPageParams);

        secondPage = new LinearLayout(getContext());
        secondPage.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams secondPageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        secondPage.setLayoutParams(secondPageParams);

        // firstPage is the flipper's first child and so the one shown at start. Only it is filled
        // here; secondPage first gets days on the first month change.
        currentPage = firstPage;

        addView(firstPage);
        addView(secondPage);

        buildPage(firstPage);
        buildPage(secondPage);

        // Date.getYear counts from 1900 and getMonth from 0, so year becomes a full year and month
        // stays 0-based.
        year = today.getYear() + 1900;
        month = today.getMonth();
        displayDate = new Date(year - 1900, month, 1);
        // Records today's key with the selection drawable and runs the first fillDays; until then
        // the cells have no text views.
        setDayBackground(DateUtils.formatNow("yyyy-MM-dd"), R.drawable.bg_calendar_select);

    }
    /**
     * 构建一页日历
     *
     * @param dayLayout
     */
    private void buildPage(LinearLayout dayLayout) {
        // 构建星期相关布局
        LinearLayout weekDayLayout = new LinearLayout(getContext());
        weekDayLayout.setBackgroundColor(headerBackgroundColor);
        weekDayLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams weekDayLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        weekDayLayoutParams.topMargin = DisplayUtil.dip2px(getContext(), 20);
        weekDayLayout.setLayoutParams(weekDayLayoutParams);

        // Each page has exactly two children: index 0 is this weekday header and index 1 is the
        // day area. getDayCell, showNextMonth, showPrevMonth and the divider code in fillDays rely
        // on these positions.
        dayLayout.addView(weekDayLayout);

        for (int i = 0; i < this.columnCount; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(weekdayNames[i]);
            // Column 0 is Sunday, matching weekdayNames and Date.getDay, where 0 means Sunday.
            if (i == 0) {
                tv.setTextColor(sundayColor);
            } else {
                tv.setTextColor(weekdayColor);
            }

            tv.setTextSize(12);

            // Zero width with weight 1 gives the seven columns equal shares of the row.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            weekDayLayout.addView(tv);
        }

        // 日期数字区域布局
        LinearLayout dayMonthLayout = new LinearLayout(this.getContext());
        dayMonthLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams dayMonthLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 5dp margin and the header's 20dp margin are both added again in
        // computeTargetHeight.
        dayMonthLayoutParams.topMargin = DisplayUtil.dip2px(getContext(), 5);
        dayMonthLayout.setLayoutParams(dayMonthLayoutParams);

        //增加到第一部分的布局中
        dayLayout.addView(dayMonthLayout);

        // Rows and dividers interleave in the day area: row r sits at index 2r and the divider
        // under it at 2r + 1 for r below 5. That makes 11 children, with dividers at 1, 3, 5, 7
        // and 9.
        for (int rowItem = 0; rowItem < this.rowCount; rowItem++) {

            LinearLayout tl = new LinearLayout(this.getContext());
            tl.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams tl_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tl.setLayoutParams(tl_params);
            dayMonthLayout.addView(tl);

            if (rowItem < this.rowCount - 1) {
                View view = new View(getContext());
                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(getContext(), 0.5d));
                viewLayoutParams.leftMargin = DisplayUtil.dip2px(getContext(), 20);
                viewLayoutParams.rightMargin = DisplayUtil.dip2px(getContext(), 20);
                view.setLayoutParams(viewLayoutParams);
                view.setBackgroundColor(Color.parseColor("#e1e1e1"));
                dayMonthLayout.addView(view);

            }

            // Cells start empty; fillDays adds the single TextView each one holds on first fill.
            for (int columnItem = 0; columnItem < this.columnCount; columnItem++) {
                LinearLayout cellView = new LinearLayout(getContext());
                cellView.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                tl.addView(cellView);
            }
        }

    }

    /**
     * 设定高度
     */
    public void wrapContent() {
        // Installs LinearLayout params with wrap height, so the view can grow to fit the new page.
        // animateHeight later casts these params to LinearLayout.LayoutParams.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 计算得到的高度
     */
    private int targetHeight = 0;

    public void computeTargetHeight() {
        // Sums the header height captured before the flip, the two page margins, and for each of
        // the six rows one cell height plus a 0.5dp divider. For example, at density 2, if dip2px
        // scales by density: 40 header + 40 + 10 margins + 6 × (74 cell + 1) = 540 px.
        targetHeight = rowHeight + DisplayUtil.dip2px(getContext(), 20) + DisplayUtil.dip2px(getContext(), 5);
        int cellHeight;
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                // Row 0 measures column 6 because Saturday of the first row always holds a
                // current-month day, whatever weekday the 1st falls on. Rows past the last week
                // have GONE text, so their cells can measure 0.
                cellHeight = getDayCell(i, 6).getHeight();
            } else {
                cellHeight = getDayCell(i, 0).getHeight();
            }
            targetHeight += cellHeight + DisplayUtil.dip2px(getContext(), 0.5);
        }

    }

    private int previousHeight = 0;
    private int animDuration = 500;
    private int rowHeight = 0;

    /**
     * 动态改变高度
     */
    public void animateHeight() {
        computeTargetHeight();
        // Only a shrink is animated. A taller month needs no animation, since wrapContent already
        // lets the view grow.
        if (previousHeight > targetHeight) {
            ValueAnimator ani = ValueAnimator.ofInt(previousHeight,
                    targetHeight);
            ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animation frame writes the interpolated height back into the layout
                    // params to resize the view.
                    int value = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                    params.height = value;
                    setLayoutParams(params);
                }
            });

            ani.setDuration(animDuration);
            ani.start();
        }

    }

    /**
     * Row of the last current-month day. It is set while filling and read by the trailing cells
     * that follow it in the same fill.
     */
    private int lastWeekRow;

    /**
     * 填充日期内容
     */
    private void fillDays() {
        // displayDate(当月1号)是星期几
        int day = displayDate.getDay();

        // 当前年月日,用作后面的日期计算
        int currentDay = 1, preOrNextMonthDay = 1;
        // Cells fill row by row: leading days of the previous month, then days 1 to
        // daysOfCurrentMonth, then trailing days of the next month. Example: a 30-day month whose
        // 1st is a Wednesday (day 3) gets three leading cells, ends in row 4 column 4, and leaves
        // nine trailing cells.
        int daysOfCurrentMonth = DateUtils.getDaysOfMonth(displayDate.getYear(),displayDate.getMonth());

        for (int rowItem = 0; rowItem < this.rowCount; rowItem++) {
            for (int columnItem = 0; columnItem < this.columnCount; columnItem++) {
                // Runs once, at the first cell, and only when the 1st is not a Sunday; it fills
                // the whole leading run at once.
                if (rowItem == 0 && columnItem == 0 && day != 0) {
                    // 获取当前月1号是星期几 并且不是星期日

                    int year = 0;
                    int month = 0;
                    // January's leading days come from December of the year before.
                    if (displayDate.getMonth() == 0) {
                        year = displayDate.getYear() - 1;
                        month = 11;
                    } else {
                        year = displayDate.getYear();
                        month = displayDate.getMonth() - 1;
                    }
                    // 上个月在本页显示的第一天
                    int startDay = DateUtils
                            .getDaysOfMonth(year, month) - day + 1;

                    // Example: a previous month of 31 days with day 3 gives startDay 29, so
                    // columns 0 to 2 show 29, 30 and 31, all invisible.
                    for (int i = 0; i < day; i++) {
                        int innerday = startDay + i;
                        LinearLayout cellView = getDayCell(0, i);
                        cellView.setOrientation(LinearLayout.VERTICAL);
                        cellView.setGravity(Gravity.CENTER);

                        TextView textView;
                        // The first fill of a page creates each TextView; later fills reuse it and
                        // reapply the same size and margins.
                        if (cellView.getChildCount() > 0) {
                            textView = (TextView) cellView.getChildAt(0);
                            int height = DisplayUtil.dip2px(getContext(), 27);
                            int margin = DisplayUtil.dip2px(getContext(), 5);
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(height, height);
                            textViewParams.topMargin = margin;
                            textViewParams.bottomMargin = margin;
                            textView.setTextSize(14);
                            textView.setLayoutParams(textViewParams);
                            textView.setGravity(Gravity.CENTER);

                        } else {
                            int height = DisplayUtil.dip2px(getContext(), 27);
                            int margin = DisplayUtil.dip2px(getContext(), 5);
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(height, height);
                            textViewParams.topMargin = margin;
                            textViewParams.bottomMargin = margin;
                            textView = new TextView(this.getContext());
                            textView.setTextSize(14);
                            textView.setLayoutParams(textViewParams);
                            textView.setGravity(Gravity.CENTER);
                            cellView.addView(textView);
                        }
                        // year and month here are the local Date-style values (years since 1900,
                        // months from 0), not the fields of the same name.
                        Date tempDate = new Date(year, month, innerday);
                        Integer record = checkedDays.get(DateUtils.format(tempDate,"yyyy-MM-dd"));

                        if (record != null) {
                            textView.setBackgroundResource(R.drawable.home_daily_checked);
                        } else {
                            textView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        textView.setText(Integer.toString(innerday));
                        textView.setTextColor(otherMonthTextColor);
                        //默认隐藏
                        textView.setVisibility(View.INVISIBLE);
                        // Leading keys are recorded so dayKeys covers every cell of the grid.
                        dayKeys[0][i] = formatDate( new Date(year, month, innerday));
                        if (dayBgColorMap.get(dayKeys[0][i]) != null) {

                        }
                    }

                    // Jumps past the leading run: the loop's increment resumes at column day,
                    // where the 1st goes.
                    columnItem = day - 1;
                } else {
                    LinearLayout cellView = getDayCell(rowItem, columnItem);
                    cellView.setGravity(Gravity.CENTER);
                    cellView.setOrientation(LinearLayout.VERTICAL);

                    TextView textView;
                    if (cellView.getChildCount() > 0) {
                        textView = (TextView) cellView.getChildAt(0);
                        int height = DisplayUtil.dip2px(getContext(), 27);
                        int margin = DisplayUtil.dip2px(getContext(), 5);
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(height,height);
                        textViewParams.topMargin = margin;
                        textViewParams.bottomMargin = margin;
                        textView.setTextSize(14);
                        textView.setLayoutParams(textViewParams);
                        textView.setGravity(Gravity.CENTER);

                    } else {
                        int height = DisplayUtil.dip2px(getContext(), 27);
                        int margin = DisplayUtil.dip2px(getContext(), 5);
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(height,height);
                        textViewParams.topMargin = margin;
                        textViewParams.bottomMargin = margin;
                        textView = new TextView(this.getContext());
                        textView.setTextSize(14);
                        textView.setLayoutParams(textViewParams);
                        textView.setGravity(Gravity.CENTER);
                        cellView.addView(textView);
                    }

                    Date tempDate = new Date(displayDate.getYear(),displayDate.getMonth(), currentDay);
                    Integer record = checkedDays.get(DateUtils.format(tempDate,"yyyy-MM-dd"));
                    // currentDay stops increasing once it passes the month's length, so every cell
                    // after that takes the trailing branch.
                    if ((currentDay) <= daysOfCurrentMonth) {
                        // Updated on every day cell, so after the loop it holds the row of the
                        // month's last day.
                        lastWeekRow = rowItem;
                        dayKeys[rowItem][columnItem] = formatDate(new Date(displayDate.getYear(),displayDate.getMonth(), currentDay));
                        textView.setTextSize(14);
                        textView.setTextColor(dayTextColor);

                        if (record != null) {
                            textView.setBackgroundResource(R.drawable.home_daily_checked);
                        } else {
                            textView.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // Today is never greyed. With onlyAfterToday set, every day of an earlier
                        // year or month is greyed, and in today's month the days up to today are
                        // greyed.
                        if (today.getDate() != currentDay
                                || today.getMonth() != displayDate.getMonth()
                                || today.getYear() != displayDate.getYear()) {
                            if (onlyAfterToday
                                    && today.getYear() >= displayDate.getYear()) {
                                if (today.getYear() == displayDate.getYear()) {
                                    if (today.getMonth() >= displayDate.getMonth()) {
                                        if (today.getMonth() == displayDate.getMonth()) {
                                            if (currentDay <= today
                                                    .getDate()) {
                                                textView.setTextColor(Color.parseColor("#cccccc"));

                                            }
                                        } else {
                                            textView.setTextColor(Color.parseColor("#cccccc"));

                                        }
                                    }

                                } else {
                                    textView.setTextColor(Color.parseColor("#cccccc"));
                                }
                            }
                        }

                        // A dayBgColorMap entry overrides the checked background. Both colour
                        // branches are white.
                        if (dayBgColorMap.get(dayKeys[rowItem][columnItem]) != null) {
                            if (today.getDate() == currentDay
                                    && today.getMonth() == displayDate.getMonth()
                                    && today.getYear() == displayDate.getYear()) {
                                textView.setTextColor(whiteColor);
                            } else {
                                textView.setTextColor(Color.WHITE);
                            }
                            // The map value is used as a drawable resource id. It is applied after
                            // the checked background and so replaces it.
                            textView.setBackgroundResource(dayBgColorMap.get(dayKeys[rowItem][columnItem]));

                        }
                        textView.setText(Integer.toString(currentDay));
                        //默认展示
                        textView.setVisibility(View.VISIBLE);

                        currentDay += 1;

                    } else {
                        // The divider at index 9 lies between rows 4 and 5, the one at index 7
                        // between rows 3 and 4. Each shows only when the row below it holds days:
                        // a month ending in row 3 (a 28-day February from a Sunday) hides both.
                        if (lastWeekRow <= 4) {
                            // Runs for every trailing cell, and there are always some: at most 6
                            // leading cells plus 31 days fill 37 of the 42 cells. So the divider
                            // visibility is set on every fill.
                            LinearLayout wl = (LinearLayout) this.currentPage.getChildAt(1);
                            // 隐藏最后一行的横向分割线
                            wl.getChildAt(9).setVisibility(View.GONE);
                            wl.getChildAt(7).setVisibility(lastWeekRow == 4 ? View.VISIBLE : View.GONE);
                        } else if (lastWeekRow == 5) {
                            LinearLayout wl = (LinearLayout) this.currentPage.getChildAt(1);
                            // 显示最后一行的横向分割线
                            wl.getChildAt(9).setVisibility(View.VISIBLE);
                            wl.getChildAt(7).setVisibility(View.VISIBLE);
                        }

                        // December's trailing days belong to January of the next year.
                        if (displayDate.getMonth() == 11) {
                            dayKeys[rowItem][columnItem] = formatDate( new Date(displayDate.getYear() + 1,0, preOrNextMonthDay));
                        } else {
                            dayKeys[rowItem][columnItem] =formatDate( new Date(displayDate.getYear(),displayDate.getMonth() + 1, preOrNextMonthDay));
                        }
                        if (record != null) {
                            textView.setBackgroundResource(R.drawable.home_daily_checked);
                        } else {
                            textView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        textView.setText(Integer.toString(preOrNextMonthDay));
                        textView.setTextColor(otherMonthTextColor);
                        textView.setTextSize(14);
                        //默认隐藏
                        textView.setVisibility(View.GONE);

                        if (dayBgColorMap.get(dayKeys[rowItem][columnItem]) != null) {

                        }
                        // 最后一周在第六行时保留占位
                        if (lastWeekRow == 5) {
                            // When the last week is row 5, INVISIBLE keeps that row's height.
                            // Otherwise GONE lets the unused rows collapse, which
                            // computeTargetHeight then measures.
                            textView.setVisibility(View.INVISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        preOrNextMonthDay += 1;
                    }
                }
            }
        }

    }

    /**
     * 显示下一月日历
     */
    public synchronized void showNextMonth() {
        // Measured from the outgoing page before the switch. The page height and its header height
        // feed the target height that animateHeight compares against.
        previousHeight = currentPage.getHeight();
        if (currentPage.getChildCount() > 0) {
            rowHeight = currentPage.getChildAt(0).getHeight();
        }
        // Switches to the page that is not on screen; fillDays below refills it for the new month
        // while the old page stays as it was.
        if (currentPage == firstPage) {
            currentPage = secondPage;
        } else {
            currentPage = firstPage;

        }
        setInAnimation(pushLeftIn);
        setOutAnimation(pushLeftOut);

        // 计算下个月份

        if (month == 11) {
            year = year + 1;
            month = 0;
        } else {
            month = month + 1;
        }
        // Always the 1st, built back into Date form from the full year.
        displayDate = new Date(year - 1900, month, 1);
        // Must precede the fill so the incoming page can lay out at its own height.
        wrapContent();
        String time;
        // Without an auto-select listener, dayBgColorMap is left as it is, so a highlight such as
        // today's from initCalendar stays in place.
        if (onAutoSelectListener == null) {
            fillDays();
        } else {
            // The auto-selected day is today in today's month and the 1st in any other month;
            // clearing the map first leaves it as the only highlighted day.
            if (isCurrentMonth()) {
                time = formatDate(today);

            } else {
                time = formatDate(displayDate);

            }
            dayBgColorMap.clear();
            dayBgColorMap.put(time, R.drawable.bg_calendar_select);

            fillDays();
            onAutoSelectListener.onAutoSelect(time);

        }

        // Called after the fill so the page that slides in already shows the new month. With two
        // children, showNext brings in the other page, which is now currentPage.
        showNext();
        if (onDateChangedListener != null) {
            // month is 0-based internally, so + 1 reports it 1-based; true marks a forward step.
            onDateChangedListener.onDateChanged(year, month + 1, true);
        }
    }

    /**
     * 显示前一月日历
     */
    public synchronized void showPrevMonth() {
        // Mirror of showNextMonth, with right-slide animations, a backward month step where
        // January rolls to December of the year before, and forward reported as false.
        previousHeight = currentPage.getHeight();
        if (currentPage.getChildCount() > 0) {
            rowHeight = currentPage.getChildAt(0).getHeight();
        }
        if (currentPage == firstPage) {
            currentPage = secondPage;
        } else {
            currentPage = firstPage;
        }

        setInAnimation(pushRightIn);
        setOutAnimation(pushRightOut);

        if (month == 0) {
            year = year - 1;
            month = 11;
        } else {
            month = month - 1;
        }
        displayDate = new Date(year - 1900, month, 1);
        wrapContent();
        String time;
        if (onAutoSelectListener == null) {
            fillDays();
        } else {
            if (isCurrentMonth()) {
                time = formatDate(today);
            } else {
                time = formatDate(displayDate);
            }
            dayBgColorMap.clear();
            dayBgColorMap.put(time, R.drawable.bg_calendar_select);
            fillDays();
            onAutoSelectListener.onAutoSelect(time);

        }

        showPrevious();

        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(year, month + 1, false);
        }
    }

    /**
     * 获取日历正在显示的年份
     *
     * @return
     */
    public int getCalendarYear() {
        // Converts displayDate's years-since-1900 into a full year.
        return displayDate.getYear() + 1900;
    }

    /**
     * 获取日历正在显示的月份
     *
     * @return
     */
    public int getCalendarMonth() {
        // Date months count from 0, so this returns 1 to 12.
        return displayDate.getMonth() + 1;
    }

    /**
     * 在指定日期上打标签
     *
     * @param day
     */
    public void markDay(String day, int bgColor) {
        markDayWithRefresh(day, bgColor, true);
    }

    /**
     * 在指定日期上打标签
     * @param refresh 是否立即刷新
     * @param day 日期
     * @param bgColor 背景色
     */
    public void markDayWithRefresh(String day, int bgColor,boolean refresh) {
        // The value is stored, but fillDays only checks whether the key is present. The key must
        // match formatDate's yyyy-MM-dd form exactly to be found.
        checkedDays.put(day, bgColor);
        if(refresh){
            fillDays();
        }
    }
    /**
     * 在指定日期上打标签
     *
     * @param days
     */
    public void markDays(List<String> days) {
        // Adds without refreshing, then repaints once at the end; an empty list still triggers one
        // repaint.
        for(int i=0;i<days.size();i++){
            markDayWithRefresh(days.get(i),0,false);
        }
        fillDays();
    }

    /**
     * 给指定位置的日期Cell设置背景色
     *
     * @param day
     * @param drawable
     */
    public void setDayBackground(String day, int drawable) {
        // The int is a drawable resource id despite the map's name. fillDays applies it after the
        // checked background, so it wins on that day.
        dayBgColorMap.put(day, drawable);
        fillDays();
    }

    /**
     *去掉设置标记
     *
     */
    public void clearMarks() {
        // Does not repaint; the grid keeps its marks until the next fillDays.
        checkedDays.clear();
    }

    /**
     * 获取日期所在的cellView
     *
     * @param row
     * @param column
     * @return
     */
    private LinearLayout getDayCell(int row, int column) {
        // Index 1 of the page is the day area, and row r sits at index 2r there because dividers
        // take the odd positions.
        LinearLayout tl = (LinearLayout) currentPage.getChildAt(1);
        LinearLayout trl = (LinearLayout) tl.getChildAt(row*2);

        return (LinearLayout) trl.getChildAt(column);
    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    private String formatDate(Date date) {
        // Builds the keys shared with checkedDays and dayBgColorMap: the year field plus 1900
        // padded to four digits, then month plus 1 and the day, each padded to two. For example,
        // month field 0 and day 5 give "-01-05".
        String dateText = SignCalendar.padNumber(date.getYear() + 1900, 4);
        dateText = dateText + "-" + padNumber(date.getMonth() + 1, 2);
        dateText = dateText + "-" + padNumber(date.getDate(), 2);
        return dateText;
    }

    private static String padNumber(int number, int length) {
        // Examples: padNumber(7, 2) gives "07" and padNumber(5, 4) gives "0005". Any length other
        // than 2 or 4 returns the number unpadded.
        if (length == 2) {
            if (number < 10) {
                return "0" + number;
            }
        } else if (length == 4) {
            if (number < 10) {
                return "000" + number;
            } else if (number < 100 && number > 10) {
                return "00" + number;
            } else if (number < 1000 && number > 100) {
                return "0" + number;
            }
        }
        return number + "";
    }

    /**
     * 追踪SignCalendar的TouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, then the gesture detector sees every event. Returning true
        // keeps the rest of the gesture coming here, so flings over the day cells are still
        // detected.
        if (gestureDetector != null) {
            super.dispatchTouchEvent(ev);
            this.gestureDetector.onTouchEvent(ev);

            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Forwards to the gesture detector, so it only works after initCalendar has created it.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        // The threshold is 20 raw pixels, not dp. A fling counts only when its horizontal travel
        // exceeds its vertical travel.
        float minDistance = 20;
        float distanceX = event1.getX() - event2.getX();
        float distanceY = event1.getY() - event2.getY();

        if (Math.abs(distanceX) > Math.abs(distanceY)) {// 左右滑动
            // distanceX is start minus end, so a positive value is a leftward swipe and shows the
            // next month.
            if (distanceX > minDistance) {// 向左滑
                if (useSlide) {
                    showNextMonth();
                }
            } else if (distanceX < -minDistance && useSlide) {// 向右滑
                showPrevMonth();
            }
        }
        // Returns false whether or not a month change happened.
        return false;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    public void setOnCalendarClickListener(
            OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onDateChangedListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Once set, every month change highlights one day and reports its yyyy-MM-dd key to this
     * listener.
     */
    public void setOnAotuSelectListener(OnAutoSelectListener onAutoSelectListener) {
        this.onAutoSelectListener = onAutoSelectListener;
    }

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onDateChangedListener;
    private OnAutoSelectListener onAutoSelectListener;

    public interface OnCalendarDateChangedListener {
        public void onDateChanged(int year, int month, boolean forward);
    }

    public interface OnAutoSelectListener {
        void onAutoSelect(String time);
    }

    /**
     * Has no methods; it is only stored and returned by its getter and setter.
     */
    public interface OnCalendarClickListener {
    }

    public Date getThisday() {
        return today;
    }

    /**
     * Takes effect on the next fillDays; no repaint happens here.
     */
    public void setThisday(Date today) {
        this.today = today;
    }

    /**
     * Returns the live map, so changes made through it show on the next fill.
     */
    public Map<String, Integer> getDayBgColorMap() {
        return dayBgColorMap;
    }

    /**
     * Replaces the map outright; later setDayBackground calls and auto-selection write into the
     * new one.
     */
    public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
        this.dayBgColorMap = dayBgColorMap;
    }

    /**
     * Affects only onFling; the show methods can still be called directly.
     */
    public void setUseSlide(boolean useSlide) {
        this.useSlide = useSlide;
    }

    /**
     * Takes effect on the next fillDays.
     */
    public void setOnlyAfterTodayClick(boolean onlyAfterToday) {
        this.onlyAfterToday = onlyAfterToday;
    }


    @Override
    protected void onDetachedFromWindow() {
        // An IllegalArgumentException from the superclass detach is caught and flipping is stopped
        // instead, so detaching does not crash.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }

    /**
     * Compares only the year and month fields of today and displayDate; the day is ignored.
     */
    public boolean isCurrentMonth() {
        if (today.getYear() == displayDate.getYear()
                && today.getMonth() == displayDate.getMonth()) {
            return true;
        } else {
            return false;
        }
    }

}
